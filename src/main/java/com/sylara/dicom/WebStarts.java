package com.sylara.dicom;

import com.sylara.dicom.monitor.config.Configs;
import com.sylara.dicom.monitor.schedules.InitMonitor;
import com.sylara.dicom.monitor.schedules.StatRunner;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.logging.LoggingSystem;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication(scanBasePackages = {"com.sylara.dicom"})
@EnableScheduling
@Configuration
@CacheEvict(allEntries = true)
public class WebStarts {
    
    public WebStarts() {
        Configs.sysLog.info("new WebStarts()...");
    }

    public static void main(String[] args) {
        SpringApplication springApplication = new SpringApplication(WebStarts.class);
        // Configs must be loaded before anything below reads monitorDir or the upload settings;
        // the defaults in Configs are used only until this call.
        Configs.initConfig();//加载配置

        StringBuilder sb = new StringBuilder();
        sb.append("Dicom dir monitor...\n");
        sb.append("--------------------------------------------------\n");
        sb.append("Monitoring directory:" + Configs.monitorDir + "\n");
        sb.append("--------------------------------------------------\n");
        Configs.sysLog.info(sb.toString());
        
        // The context is started before the monitors, so the beans are up before files are queued.
        // Spring Boot leaves logback as LogEnginer set it up, so logs/sys.log keeps every line.
        System.setProperty(LoggingSystem.SYSTEM_PROPERTY, LoggingSystem.NONE);
        springApplication.run(args);
        
        InitMonitor.start();//系统初始化
        StatRunner.start();//启动任务运行
    }
}
