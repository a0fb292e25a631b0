/*
 * Waits for one TCP connection on the port given as the only argument. For each block read, it
 * prints and sends back a line with the bytes in escaped readable form, followed by a line of hex.
 * The static map decides how each byte value is shown, and values missing from it get a \x escape.
 * The program ends when the client closes its side.
 */
package net.jalmetor.apps;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import net.jalmetor.lang.StringX;

public class SocketListener
{
    /**
     * Space is absent, so it is shown in \x form.
     */
    private static final String NON_ALPHANUMERIC_CHARS = "`~!@#$%^&*()-_=+]}[{;:'\"\\|,<.>/?";  //leaving out space (\x20)
    private static final Map<Character, String> charMap_ = new HashMap<Character, String>();
    static
    {
        
        for(char c = 'a'; c <= 'z'; c++)
        {
          charMap_.put(c, String.valueOf(c));
        }
        
        for(char c = 'A'; c <= 'Z'; c++)
        {
          charMap_.put(c, String.valueOf(c));
        }

        for(char c = '0'; c <= '9'; c++)
        {
            charMap_.put(c, String.valueOf(c));
        }
        
        for(char c : NON_ALPHANUMERIC_CHARS.toCharArray())
        {
            charMap_.put(c, String.valueOf(c));
        }
        
        // Control characters get backslash letter names instead of hex.
        charMap_.put((char)7, "\\a");
        charMap_.put((char)8, "\\b");
        charMap_.put((char)127, "\\d");
        charMap_.put((char)12, "\\f");
        charMap_.put((char)10, "\\n");
        charMap_.put((char)13, "\\r");
        charMap_.put((char)9, "\\t");
        charMap_.put((char)11, "\\v");
  
        charMap_.put((char)27, "\\e");
    }
    
    public static void main(
            String[] args) 
    throws Exception 
    {
        if (args.length != 1)
        {
            System.err.println("requires 1 argument port");
            System.exit(1);
        }

        int portNumber = Integer.parseInt(args[0]);
        System.out.println("listening on port "+ portNumber);
        ServerSocket serverSocket = new ServerSocket(portNumber);
        // Only this one client is served; the server socket accepts no further connections.
        Socket socket = serverSocket.accept(); 
        System.out.println("socket accepted from "+ socket.getRemoteSocketAddress());
        System.out.println("socket accepted on "+ socket.getLocalSocketAddress());
        
        // Each read returns up to 1000 bytes; -1 at end of stream ends the loop.
        byte[] buffer = new byte[1000];
        while (true)
        {
            int count = socket.getInputStream().read(buffer);
            if (count < 0)
            {
                break;
            }
            StringBuilder buf = new StringBuilder();
            buf.append(convertToPrintableChars(buffer, count));
            buf.append("\r\n");
            
            String hexString = StringX.arrayToHexString(buffer, count);
            buf.append(hexString);
            buf.append("\r\n");
            
            String data = buf.toString();
            
            System.out.print(data);
            // Encoded with the platform default charset; every value in the map is ASCII.
            socket.getOutputStream().write(data.getBytes());
        }
    }

    static String convertToPrintableChars(
            byte[] buffer,
            int length)
    {
        StringBuilder buf = new StringBuilder();
        for(int i=0; i<length; i++)
        {
            // Masking keeps bytes above 127 positive: byte -1 becomes 255 rather than 65535, so it
            // misses the map and gets the \x form.
            char c = (char)(buffer[i] & 0xff);
            String printableString = charMap_.get(c);
            if(printableString == null)
            {
                printableString = "\\x" + StringX.byteToHexString((byte)(c & 0xff));
            }
            buf.append(printableString);
        }
        return buf.toString();
    }
}
