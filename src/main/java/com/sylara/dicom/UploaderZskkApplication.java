/*
 * Starts the uploader. Settings are loaded from the project resource bundle into the static
 * Configs fields, and the monitored directory is logged. Then a Spring context with scheduling
 * enabled is booted, and the directory monitor and statistics runners are started. The settings
 * must load before the banner is built, otherwise it would print the built-in default directory.
 */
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
public class UploaderZskkApplication {
	// Spring creates this class as a configuration bean, so this line logs during context startup
	// rather than in main.
	public UploaderZskkApplication() {
		Configs.sysLog.info("new WebStarts()...");
	}
	public static void main(String[] args) {
 		SpringApplication springApplication = new SpringApplication(
 				UploaderZskkApplication.class);
		// Loading here, before run, means the Spring context and the runners read the bundle
		// values, not the defaults.
		Configs.initConfig();
		StringBuilder sb = new StringBuilder();
		sb.append("Dicom dir monitor...\n");
		sb.append("--------------------------------------------------\n");
		sb.append("Monitoring directory:" + Configs.monitorDir + "\n");
		sb.append("--------------------------------------------------\n");
		Configs.sysLog.info(sb.toString());
		// InitMonitor and StatRunner start only after run returns, so they see a started context.
		// Spring Boot leaves logback as LogEnginer set it up, so logs/sys.log keeps every line.
		System.setProperty(LoggingSystem.SYSTEM_PROPERTY, LoggingSystem.NONE);
		springApplication.run(args);
		InitMonitor.start();
		StatRunner.start();
	}
}
