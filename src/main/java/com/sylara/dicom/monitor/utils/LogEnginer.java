/*
 * Builds a logback logger with its own rolling file appender for a given name, writing only the
 * message text per line in UTF-8. The constructor first removes any appenders already on that
 * logger, so building one twice for a name does not double the output. The level methods are
 * synchronized wrappers, and info also echoes to standard output.
 */
package com.sylara.dicom.monitor.utils;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.filter.LevelFilter;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeAndTimeBasedRollingPolicy;
import ch.qos.logback.core.spi.FilterReply;
import ch.qos.logback.core.util.FileSize;

import java.nio.charset.Charset;

import org.slf4j.LoggerFactory;
import org.slf4j.helpers.SubstituteLoggerFactory;

public class LogEnginer {	
	/**
	 * The size at which the live file rolls over to the next index within the same day.
	 */
	private  static FileSize MaxFileSize = FileSize.valueOf("500MB");
	private  static FileSize TotalSizeCap = FileSize.valueOf("100GB");
	
	/**
	 * {logName} is replaced by the logger name. For the name sys, the live file is ./logs/sys.log,
	 * and rolled files go to ./logs/yyyy-MM-dd/sys-yyyy-MM-dd.N.log, where N is the roll index.
	 */
	private  static String AppenderFile = "./logs/{logName}.log";
	private  static String FileNamePattern = "./logs/%d{yyyy-MM-dd}/{logName}-%d{yyyy-MM-dd}.%i.log";
	
	private Logger log;
	private RollingFileAppender<ILoggingEvent> appender = new RollingFileAppender<ILoggingEvent>();
	private LoggerContext lc;
	
	String logName;
	public LogEnginer(String logName) {
		final org.slf4j.Logger slog = LoggerFactory.getLogger(logName);
		
		final Object fobj = LoggerFactory.getILoggerFactory();
		
		// Only a real logback LoggerContext is kept as the context for the policy, the encoder and
		// the appender.
		if (!(fobj instanceof SubstituteLoggerFactory)) {
			lc = (LoggerContext) fobj;
		}

		log = (Logger) slog;
		log.detachAndStopAllAppenders();

		this.logName = logName;

		appender.setFile(AppenderFile.replaceAll("\\{logName\\}", logName));
		
		final SizeAndTimeBasedRollingPolicy policy = new SizeAndTimeBasedRollingPolicy();
		policy.setContext(lc);
		policy.setFileNamePattern(FileNamePattern.replaceAll("\\{logName\\}", logName));
		// History is unlimited by count, so rolled files are removed only once their total passes
		// the 100GB cap.
		policy.setMaxHistory(Integer.MAX_VALUE);
		policy.setTotalSizeCap(TotalSizeCap);
		policy.setMaxFileSize(MaxFileSize);
		policy.setParent(appender);
		policy.start();

		appender.setTriggeringPolicy(policy);
		appender.setRollingPolicy(policy);
		appender.setAppend(true);
		
		final PatternLayoutEncoder layoutEncoder = new PatternLayoutEncoder();
		layoutEncoder.setCharset(Charset.forName("utf8"));
		layoutEncoder.setPattern("%m%n");
		layoutEncoder.setContext(lc);
		layoutEncoder.start();
		appender.setEncoder(layoutEncoder);

		final LevelFilter filter = new LevelFilter();
		filter.setLevel(Level.INFO);
		filter.setOnMatch(FilterReply.ACCEPT);
		filter.setOnMismatch(FilterReply.DENY);
		
		appender.setName(logName + ".STDOUT");
		appender.setContext(lc);
		log.addAppender(appender);

		log.setLevel(Level.ALL);
		// Not additive, so events stop here instead of also reaching the root logger's appenders.
		log.setAdditive(false);

		// Started last, after its policy, encoder and context are set.
		appender.start();
	}
	
	public synchronized void info(String logMsg){
		System.out.println(logMsg);
		log.info(logMsg);
	}
	public synchronized void error(String logMsg){
		log.error(logMsg);
	}
	public synchronized void debug(String logMsg){
		log.debug(logMsg);
	}
	public synchronized void trace(String logMsg){
		log.trace(logMsg);
	}

	public synchronized void warn(String logMsg){
		log.warn(logMsg);
	}
	
	

}
