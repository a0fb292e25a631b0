package net.jalmetor.apps;

public class DirectSendToSmtpServerDemo
{
    public static void main(
            String[] args)
    {
        // Port 25, with one sender and two recipients set before connecting. The smtp.host and
        // smtp.port system properties point it at another server.
        DirectSendToSmtpServer s = new DirectSendToSmtpServer(System.getProperty("smtp.host", "10.8.0.1"),
            Integer.getInteger("smtp.port", 25));
        s.from("sender@mail.example");
        s.to("first@mail.example");
        s.to("second@mail.example");
        s.connect();
    }
}
