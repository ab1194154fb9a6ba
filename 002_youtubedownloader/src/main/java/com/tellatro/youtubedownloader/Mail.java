/*
 * Builds one plain-text message from the given sender to SUPPORT_ADDRESS and sends it through a
 * new JavaMail session. The send runs on the calling thread and blocks until the server accepts
 * the message or fails.
 */
package com.tellatro.youtubedownloader;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Mails bug reports and errors to support over SMTP. The server comes from the system properties
 * mail.smtp.host and mail.smtp.port (default localhost and 25).
 */
public class Mail
{
    static final String SUPPORT_ADDRESS = "support@acmesoft.example";

    public static void sendMail(String subject, String body, String fromAddress)
    {
        Properties properties = new Properties();
        properties.put("mail.smtp.host", System.getProperty("mail.smtp.host", "localhost"));
        // The host and port are read again on every call, so a changed system property applies to
        // the next mail.
        properties.put("mail.smtp.port", System.getProperty("mail.smtp.port", "25"));
        try
        {
            Message message = new MimeMessage(Session.getInstance(properties));
            message.setFrom(new InternetAddress(fromAddress));
            message.setRecipient(Message.RecipientType.TO, new InternetAddress(SUPPORT_ADDRESS));
            message.setSubject(subject);
            message.setText(body);
            Transport.send(message);
        }
        catch (MessagingException ex)
        {
            // An invalid sender address or a failed send is only printed, so callers never learn
            // that the mail was not delivered.
            ex.printStackTrace();
        }
    }
}
