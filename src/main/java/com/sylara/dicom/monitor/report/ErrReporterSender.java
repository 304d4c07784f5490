/*
 * Handles one error message. Under the shared list's lock, it either stores the message or, once
 * Configs.errReportTimeInterval seconds have passed since Constants.lastErrReportTime, drains
 * every stored message into one body and resets the timestamp. The mail is then sent outside the
 * lock.
 */
package com.sylara.dicom.monitor.report;

import com.sylara.dicom.monitor.config.Configs;
import com.sylara.dicom.monitor.config.Constants;
import com.sylara.dicom.monitor.utils.ExceptionUtil;
import com.sylara.dicom.monitor.utils.MailerUtil;

import org.apache.commons.mail.EmailException;

public class ErrReporterSender implements Runnable {
	private String errMsg;

	public ErrReporterSender(String errMsg) {
		this.errMsg = errMsg;

		Configs.sysLog.info("error:\n" + errMsg);
	}

	public void run() {

		StringBuilder sb = new StringBuilder();
		// One sender at a time collects, builds and clears, so no message is lost or mailed twice.
		synchronized (ErrReporter.errReportsQueue) {
			long curTime = System.currentTimeMillis();
			// Elapsed time counts whole seconds: 59999 ms gives 59, so with an interval of 60 the
			// message is only stored.
			if (((curTime - Constants.lastErrReportTime.get()) / 1000) < Configs.errReportTimeInterval) {
				// within the report interval: only collect the message
				if (!ErrReporter.errReportsQueue.contains(errMsg)) {
					ErrReporter.errReportsQueue.add(errMsg);
				}

				return;
			}

			ErrReporter.errReportsQueue.add(errMsg);

			if (ErrReporter.errReportsQueue.isEmpty()) {
				return;
			}

			// The timestamp is set before sending, so a failed mail still starts a new interval,
			// and its drained messages are not resent.
			Constants.lastErrReportTime.set(System.currentTimeMillis());

			for (String msg : ErrReporter.errReportsQueue) {
				sb.append(msg).append("\r\n<br />");
			}

			ErrReporter.errReportsQueue.clear();
		}

		try {
			String to = Configs.errReportToEmail;
			String cc = null;
			// For "A;B;C" the mail goes to A with "B;C" as cc; without a ';', cc stays null.
			if (to.contains(";")) {
				if (cc == null) {
					cc = to.substring(to.indexOf(";") + 1);
				}
				to = to.substring(0, to.indexOf(";"));
			}

			MailerUtil.SendMail(Configs.errReportFromEmailHost, Configs.errReportFromEmail, Configs.errReportFromEmail, Configs.errReportFromEmailPwd, to, cc, "utf8",
					Configs.hospitalId + "--" + Configs.errReportTitle, sb.toString(), null);
		} catch (EmailException e) {
			e.printStackTrace();
			Configs.sysLog.info(ExceptionUtil.getExceptionTxt(e));
		}

		sb = null;
	}

}
