/*
 * Runs GreenMail as the SMTP server named in the test settings and checks what ErrReporter sends.
 * The first report is mailed at once, to the first address with the rest as cc. A report made
 * within the interval after a mail is only queued. It goes out together with the next report that
 * comes after the interval has passed.
 */
package com.sylara.dicom.monitor.report;

import static com.sylara.dicom.TestPeer.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.sylara.dicom.monitor.config.Configs;
import com.sylara.dicom.monitor.config.Constants;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.internet.MimeMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ErrReporterTest {

    /** The mails sent, one for each, though GreenMail keeps a copy for every recipient. */
    static List<MimeMessage> mails(GreenMail smtp) {
        // Keeps one message per Message-ID, because GreenMail stores a copy for every recipient.
        Set<String> ids = new HashSet<>();
        List<MimeMessage> mails = new ArrayList<>();
        for (MimeMessage message : smtp.getReceivedMessages()) {
            try {
                if (ids.add(message.getMessageID())) {
                    mails.add(message);
                }
            } catch (MessagingException e) {
                throw new IllegalStateException(e);
            }
        }
        return mails;
    }

    @Test
    void mailsToTheFirstAddressCcTheRestAndCollectsReportsWithinTheInterval() throws Exception {
        Configs.initConfig(); // interval 3 s, to to@, cc cc1@ and cc2@
        GreenMail smtp = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        // Account that the mailer logs in with.
        smtp.setUser("from@test.local", "secret");
        try {
            ErrReporter.errReportsQueue.clear();
            // Clears what earlier tests left, so the first report is mailed at once and alone.
            Constants.lastErrReportTime.set(0);

            ErrReporter.report("first error");
            assertTrue(await(10, () -> mails(smtp).size() == 1));
            MimeMessage mail = mails(smtp).get(0);
            // The subject is the hospital id followed by --upload errors.
            assertEquals("11000001--upload errors", mail.getSubject());
            assertEquals("[to@test.local]", Arrays.toString(mail.getRecipients(Message.RecipientType.TO)));
            // The cc addresses come out in their order in the settings.
            assertEquals("[cc1@test.local, cc2@test.local]", Arrays.toString(mail.getRecipients(Message.RecipientType.CC)));
            assertTrue(GreenMailUtil.getBody(mail).contains("first error"));

            ErrReporter.report("second error");
            // Made within the interval after the first mail, so it is held in the queue instead of
            // sent.
            assertTrue(await(1, () -> ErrReporter.errReportsQueue.contains("second error")));
            // Waits the whole interval, 3 s here; still one mail shows that time alone does not
            // send the held report.
            Thread.sleep(Configs.errReportTimeInterval * 1000);
            assertEquals(1, mails(smtp).size());

            ErrReporter.report("third error");
            // The third report comes after the interval, so it goes out with the held second one
            // in a single mail.
            assertTrue(await(10, () -> mails(smtp).size() == 2));
            String body = GreenMailUtil.getBody(mails(smtp).get(1));
            assertTrue(body.contains("second error") && body.contains("third error"));
        } finally {
            // Frees port 25 even when a check fails.
            smtp.stop();
        }
    }
}
