/*
 * Runs a screen that talks to the server over UDP: send_udp lazily builds one UDP_Client, whose
 * Send_UDP sends a Cp1251 datagram on a background task and waits up to seven seconds for a single
 * reply. The reply, or a server_error XML string on any failure, is posted through send_cmd_main
 * to the static main_handler, which strips line breaks and hands the text to Main.get_xml with the
 * "answer" tag. onCreate has to run before any send, because it installs that handler, and
 * onDestroy closes the client's socket. The file also holds a filter that maps characters toward
 * Windows-1251 codes and a repeating-key XOR pair, encrypt and decrypt.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.Charset;

public class regsat extends Activity {

    public static RelativeLayout regsat_Form;
    public static boolean active = false;
    public static Button main_title;
    public static Button b_regsat_back;
    public static Button b_regsat_center;
    public static Button b_regsat_activate;
    public static TextView info;

    public static Handler main_handler;
    public static Message main_message;

    /**
     * Wraps the text in a message with what code 1 and posts it, so a call from the background UDP
     * task is handled on the main thread; main_handler must already be set by onCreate, or this
     * throws.
     */
    public static void send_cmd_main(String cmd) {
        main_message = main_handler.obtainMessage(1, cmd);
        main_handler.sendMessage(main_message);
    }

    // ФУНКЦИЯ ОТПРАВКИ UDP пакета
    public UDP_Client Client;
    /**
     * The first call creates the client and its socket on port 6666, and every later call reuses
     * that socket; all exceptions are swallowed, so a failed send leaves no trace here apart from
     * the error text the task itself posts.
     */
    public void send_udp(String cmd){
        try {
            if (Client==null){
                Client=new UDP_Client();
                Client.Create(Main.my_server,6666);
                Client.Send_UDP(cmd);
            }else{
                Client.Send_UDP(cmd);
            }
        }catch (Exception e) {}
    }

    // КЛАСС UDP для отправки в сервер
    public class UDP_Client{
        public InetAddress Host;
        public DatagramSocket socket=null;
        public int Port;
        public DatagramPacket data_send=null;

        public byte[] lMsg = null;
        public DatagramPacket data_read = null;
        /**
         * host_ip is ignored; only the port is kept. The socket is bound to any free local port,
         * and the error message is posted only when the socket had already been assigned before
         * the failure.
         */
        public void Create(String host_ip,int host_port) {
            try {
                lMsg = new byte[4096];
                data_read = new DatagramPacket(lMsg, lMsg.length);
                Port=host_port;
                socket=new DatagramSocket();
            }catch (Exception e) {
                if (socket!=null) {
                    socket.close();
                    send_cmd_main("<answer>server_error</answer><info>"+ "<BR>Сервер недоступен."+
                            "<BR>Повторите запрос..."+"</info>");
                }
            }
        }
        /**
         * Closing an already closed DatagramSocket has no effect, so the second close in finally
         * does no harm; socket is not reset to null.
         */
        public void Close() {
            try{
                if (socket!=null)socket.close();
            } catch(Exception e) {
            }finally {
                if (socket!=null)socket.close();
            }
        }
        private AsyncTask<Void, Void, Void> async_cient;
        /**
         * Each call builds a new AsyncTask, so overlapping calls run at the same time and write to
         * the shared Host, data_send and data_read fields.
         */
        public void Send_UDP(final String message){
            async_cient = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        Host=InetAddress.getByName(Main.my_server);
                        // The packet length is the character count, which equals the byte count
                        // only because Cp1251 encodes each representable character in one byte;
                        // for example "ping" gives 4 chars and 4 bytes.
                        data_send = new DatagramPacket(message.getBytes(Charset.forName("Cp1251")),message.length(),Host,Port);
                        // Bounds the receive below to 7000 ms; when it expires, receive throws and
                        // the catch posts the server_error answer instead of leaving the task
                        // blocked.
                        socket.setSoTimeout(7000);
                        socket.setBroadcast(true);
                        socket.send(data_send);
                        data_send=null;
                        // Waits for exactly one datagram; a reply longer than 4096 bytes is cut to
                        // the buffer size.
                        socket.receive(data_read);
                        String cmd = new String(data_read.getData(),0,data_read.getLength(),Charset.forName("Cp1251"));
                        // Main.unpack_str turns the raw reply into the text the handler parses, so
                        // the handler always sees the unpacked form.
                        send_cmd_main(Main.unpack_str(cmd));
                    } catch (Exception e) {
                        send_cmd_main("<answer>server_error</answer><info>"+
                                "<BR>Сервер недоступен."+
                                "<BR>Повторите запрос..."+
                                "</info>");
                    }
                    return null;
                }
                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                }
            };
            // From API 11 onward, plain execute runs tasks one after another, so the thread pool
            // executor is used to keep a send that waits for a reply from holding up later sends.
            if (Build.VERSION.SDK_INT >= 11) {
                async_cient.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                async_cient.execute();
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        active = false;
    }

    @Override
    protected void onDestroy() {
        // Releases the socket and drops the client, so a later send_udp on this instance would
        // build a fresh one.
        if (Client != null) {
            Client.Close();
            Client = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }

    /**
     * Picks the style from Main.font_size 1 to 18 with a Bold variant when Main.font_bold is set,
     * size 2 using AppTheme; other sizes keep the manifest theme, and the call must precede
     * setContentView to take effect.
     */
    public void load_theme() {

        if (Main.font_size == 1) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme1);
            else
                setTheme(R.style.AppTheme1Bold);
        }
        if (Main.font_size == 2) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme);
            else
                setTheme(R.style.AppThemeBold);
        }
        if (Main.font_size == 3) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme3);
            else
                setTheme(R.style.AppTheme3Bold);
        }
        if (Main.font_size == 4) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme4);
            else
                setTheme(R.style.AppTheme4Bold);
        }
        if (Main.font_size == 5) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme5);
            else
                setTheme(R.style.AppTheme5Bold);
        }
        if (Main.font_size == 6) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme6);
            else
                setTheme(R.style.AppTheme6Bold);
        }
        if (Main.font_size == 7) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme7);
            else
                setTheme(R.style.AppTheme7Bold);
        }
        if (Main.font_size == 8) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme8);
            else
                setTheme(R.style.AppTheme8Bold);
        }
        if (Main.font_size == 9) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme9);
            else
                setTheme(R.style.AppTheme9Bold);
        }
        if (Main.font_size == 10) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme10);
            else
                setTheme(R.style.AppTheme10Bold);
        }
        if (Main.font_size == 11) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme11);
            else
                setTheme(R.style.AppTheme11Bold);
        }
        if (Main.font_size == 12) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme12);
            else
                setTheme(R.style.AppTheme12Bold);
        }
        if (Main.font_size == 13) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme13);
            else
                setTheme(R.style.AppTheme13Bold);
        }
        if (Main.font_size == 14) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme14);
            else
                setTheme(R.style.AppTheme14Bold);
        }
        if (Main.font_size == 15) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme15);
            else
                setTheme(R.style.AppTheme15Bold);
        }
        if (Main.font_size == 16) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme16);
            else
                setTheme(R.style.AppTheme16Bold);
        }
        if (Main.font_size == 17) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme17);
            else
                setTheme(R.style.AppTheme17Bold);
        }
        if (Main.font_size == 18) {
            if (Main.font_bold == false)
                setTheme(R.style.AppTheme18);
            else
                setTheme(R.style.AppTheme18Bold);
        }
    }
    /**
     * Posts to Main's handler rather than this screen's, so the text reaches the main screen even
     * after this one closes; a missing Main handler is caught and ignored.
     */
    public static void send_activate_complete(String cmd){
        try {
            Main.main_message = Main.main_handler.obtainMessage(1, cmd);
            Main.main_handler.sendMessage(Main.main_message);
        }catch (Exception e) {}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        load_theme();
        setContentView(R.layout.activity_regsat);

        try {
            if (Main.screen_type == 0)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            if (Main.screen_type == 1)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (Main.screen_type == 2)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
        }

        regsat_Form = (RelativeLayout) findViewById(R.id.regsat_Form);
        main_title = (Button) findViewById(R.id.main_title);
        b_regsat_back = (Button) findViewById(R.id.b_regsat_back);
        b_regsat_center = (Button) findViewById(R.id.b_regsat_center);
        b_regsat_activate = (Button) findViewById(R.id.b_regsat_activate);
        info = (TextView) findViewById(R.id.info);
        // The activate button starts blank and disabled, and nothing in this screen re-enables it.
        info.setText("Подключение к серверу...");
        b_regsat_activate .setText("");
        b_regsat_activate .setEnabled(false);
        // HANDLER !!!
        main_handler = new Handler() {
            public void handleMessage(Message msg) {
                String cmd = msg.obj.toString();
                // Strips every CRLF pair before parsing; a lone CR or LF stays in the text.
                cmd = cmd.replaceAll("\\r\\n", "");
                if (cmd.length() != 0) {
                    // Only non-empty text is parsed, with "answer" as the tag, which matches the
                    // server_error strings built in UDP_Client.
                    Main.get_xml(cmd, "answer");
                }
            }
        };
    }


    // ДВИЖОК ШИФРОВАНИЯ
    public String utf8_decode(String source) {
        // Works on UTF-16 char values, not bytes, so each Cyrillic letter arrives as one char in
        // the range 1025 to 1105.
        char[] source_simvols = source.toCharArray();//Разбрасываем по массиву исходную строку
        String source_result = "";//Результирующая строка
        char simvol_code;//Переменная кода символа
        for (int z = 0; z < source.length(); z++) {
            simvol_code = source_simvols[z];
            // A char of exactly 1024 is also dropped, because the inner test is strictly greater
            // than 1024.
            if (simvol_code > 127) {
                //Символы с кодами от 128 до 1024 отбрасываются
                if (simvol_code > 1024) {
                    //Отдельно переводим Ё и ё
                    if (simvol_code == 1025) {
                        // 1016 minus 848 gives 168, the Windows-1251 code for capital Yo.
                        simvol_code = 1016;
                    }
                    else if (simvol_code == 1105) {
                        // 1032 minus 848 gives 184, the Windows-1251 code for small yo; any other
                        // char above 1103 still gets the plain shift and lands above 255, for
                        // example 1106 becomes 258.
                        simvol_code = 1032;
                    }
                    //Сдвигаем код к кодировке Windows-1251: "А" с кодом 1040 становится 192
                    source_result += (char) (simvol_code - 848);
                }
            } else // Просто нам попался англ.символ и нам нужно его продублировать
            {
                source_result += source.charAt(z);
            }
        }
        return source_result;
    }
    /**
     * XORs each byte of the text's default-charset bytes with the key repeated cyclically; with a
     * 3-byte key, text byte 4 uses key byte 4 % 3 = 1. An empty key makes i % len divide by zero
     * and throw ArithmeticException, while empty text gives an empty array.
     */
    public byte[] encrypt(String text,String keyWord) {
        byte[] arr=text.getBytes();
        byte[] keyarr=keyWord.getBytes();
        byte[] result=new byte[arr.length];
        int len=keyarr.length;
        for (int i = 0; i < arr.length; i++) {
            result[i]=(byte)(arr[i]^keyarr[i%len]);
        }
        return result;
    }
    /**
     * Undoes encrypt, because XOR with the same key byte twice restores the original byte; the
     * round trip only holds with the same key and the same default charset on both sides.
     */
    public String decrypt(byte[] text,String keyWord) {
        byte[] result=new byte[text.length];
        byte[] keyarr=keyWord.getBytes();
        int len=keyarr.length;
        for (int i = 0; i < text.length; i++) {
            result[i]=(byte)(text[i]^keyarr[i%len]);
        }
        return new String(result);
    }



    public void b_regsat_back_click(View view) {
        finish();
    }

    public void b_regsat_activate_click(View view) {
    }

}
