package net.jalmetor.apps;

public class DirectSendToSmtpServerDemo
{
    public static void main(
            String[] args)
    {
        // Port 25, with one sender and two recipients set before connecting.
        DirectSendToSmtpServer s = new DirectSendToSmtpServer("10.8.0.1", 25);
        s.from("sender@mail.example");
        s.to("first@mail.example");
        s.to("second@mail.example");
        s.connect();
    }
}
