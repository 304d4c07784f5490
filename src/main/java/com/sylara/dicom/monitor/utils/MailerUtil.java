package com.sylara.dicom.monitor.utils;

import org.apache.commons.mail.EmailAttachment;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.HtmlEmail;

public class MailerUtil {

	/**
	 * Sends body as an HTML mail through the SMTP server at host; cc is a ';'-separated list or
	 * null, attachment may be null.
	 */
	public static void SendMail(String host, String from, String user, String password, String to, String cc,
			String charset, String subject, String body, EmailAttachment attachment) throws EmailException {
		HtmlEmail email = new HtmlEmail();
		email.setHostName(host);
		// Authentication is always set, so user and password must match the server.
		email.setAuthentication(user, password);
		email.setCharset(charset);
		email.setFrom(from);
		email.addTo(to);
		if (cc != null) {
			// The pieces aren't trimmed, so the list must have no spaces around ';'.
			for (String address : cc.split(";")) {
				email.addCc(address);
			}
		}
		email.setSubject(subject);
		email.setHtmlMsg(body);
		if (attachment != null) {
			email.attach(attachment);
		}
		// Throws EmailException when the server refuses or can't be reached; nothing is retried
		// here.
		email.send();
	}
}
