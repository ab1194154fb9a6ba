/*
 * Checks that Mail.sendMail delivers exactly one message to an in-process GreenMail SMTP server,
 * with the given subject, sender and body and the fixed support recipient.
 */
package com.tellatro.youtubedownloader;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

class MailTest
{
    /**
     * dynamicPort takes a free port, so the test never clashes with a running mail server.
     */
    @RegisterExtension
    static GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP.dynamicPort());

    @Test
    void bugReportReachesSupport() throws Exception
    {
        // The test depends on Mail taking the SMTP host and port from these system properties, so
        // they must be set before sendMail.
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(greenMail.getSmtp().getPort()));
        Mail.sendMail("Crash on start", "The window stays empty.", "user@example.org");
        MimeMessage[] received = greenMail.getReceivedMessages();
        assertEquals(1, received.length);
        assertEquals("Crash on start", received[0].getSubject());
        assertEquals("user@example.org", received[0].getFrom()[0].toString());
        // The recipient is never passed in; it comes from Mail itself.
        assertEquals("support@acmesoft.example", received[0].getAllRecipients()[0].toString());
        // The body is trimmed because the transfer may add a trailing line break.
        assertEquals("The window stays empty.", GreenMailUtil.getBody(received[0]).trim());
    }
}
