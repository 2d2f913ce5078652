/*
 * Shows a fuel-discount screen whose buttons send requests through Main.send_cmd. Strings posted
 * to the static main_handler, by send_cmd or by any other code holding it, update the title, open
 * message windows, or start a background task that draws the info as a QR or Code 128 image into
 * img_fuel. The task reports its progress by posting to the same handler through the static
 * send_cmd. The handler is only created in onCreate, and posts made before then are dropped by
 * send_cmd's catch. The views and the handler are static fields rebound by each onCreate, and each
 * task reads qrcode_type when it is created.
 */
package sss.taxi.car;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;

public class my_fuel extends Activity {
    /**
     * Set true in onStart and onResume and false in onStop, so it reads true only while the screen
     * is started and not yet stopped.
     */
    public static boolean active = false;


    @Override
    public void onStart(){
        super.onStart();
        active = true;
    }

    @Override
    public void onStop(){
        super.onStop();
        active = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }

    /**
     * Back just closes the screen with finish(), without calling the superclass.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Opens the message activity with the title, the text and the msg_answer flag as extras; any
     * failure to start it is swallowed, so nothing is shown and no error reaches the caller.
     */
    public void show_msg(String msg_title, String msg_text, boolean msg_answer){
        try {
            Intent intent = new Intent(my_fuel.this, message.class);
            intent.putExtra("msg_title", msg_title);
            intent.putExtra("msg_text", msg_text);
            intent.putExtra("msg_answer", msg_answer);
            startActivity(intent);
        } catch (Exception er){}
    }


    /**
     * Picks the style from Main.font_size, 1 to 18, using its bold twin when Main.font_bold is
     * set; for example, size 3 with bold gives AppTheme3Bold, and size 2 maps to the unnumbered
     * AppTheme. Any other size applies no style. It must run before setContentView, as onCreate
     * does, because a theme set after inflation does not restyle views that already exist.
     */
    public void load_theme(){
        if (Main.font_size == 1){
            setTheme(!Main.font_bold ? R.style.AppTheme1 : R.style.AppTheme1Bold);
        }

        if (Main.font_size == 2) {
            setTheme(!Main.font_bold ? R.style.AppTheme : R.style.AppThemeBold);
        }

        if (Main.font_size == 3){
            setTheme(!Main.font_bold ? R.style.AppTheme3 : R.style.AppTheme3Bold);
        }

        if (Main.font_size == 4){
            setTheme(!Main.font_bold ? R.style.AppTheme4 : R.style.AppTheme4Bold);
        }
        if (Main.font_size == 5){
            setTheme(!Main.font_bold ? R.style.AppTheme5 : R.style.AppTheme5Bold);
        }

        if (Main.font_size == 6){
            setTheme(!Main.font_bold ? R.style.AppTheme6 : R.style.AppTheme6Bold);
        }

        if (Main.font_size == 7){
            setTheme(!Main.font_bold ? R.style.AppTheme7 : R.style.AppTheme7Bold);
        }

        if (Main.font_size == 8){
            setTheme(!Main.font_bold ? R.style.AppTheme8 : R.style.AppTheme8Bold);
        }

        if (Main.font_size == 9){
            setTheme(!Main.font_bold ? R.style.AppTheme9 : R.style.AppTheme9Bold);
        }

        if (Main.font_size == 10){
            setTheme(!Main.font_bold ? R.style.AppTheme10 : R.style.AppTheme10Bold);
        }

        if (Main.font_size == 11){
            setTheme(!Main.font_bold ? R.style.AppTheme11 : R.style.AppTheme11Bold);
        }

        if (Main.font_size == 12){
            setTheme(!Main.font_bold ? R.style.AppTheme12 : R.style.AppTheme12Bold);
        }

        if (Main.font_size == 13){
            setTheme(!Main.font_bold ? R.style.AppTheme13 : R.style.AppTheme13Bold);
        }

        if (Main.font_size == 14){
            setTheme(!Main.font_bold ? R.style.AppTheme14 : R.style.AppTheme14Bold);
        }

        if (Main.font_size == 15){
            setTheme(!Main.font_bold ? R.style.AppTheme15 : R.style.AppTheme15Bold);
        }

        if (Main.font_size == 16){
            setTheme(!Main.font_bold ? R.style.AppTheme16 : R.style.AppTheme16Bold);
        }
        if (Main.font_size == 17){
            setTheme(!Main.font_bold ? R.style.AppTheme17 : R.style.AppTheme17Bold);
        }
        if (Main.font_size == 18){
            setTheme(!Main.font_bold ? R.style.AppTheme18 : R.style.AppTheme18Bold);
        }
    }


    /**
     * Sets the title and start-button text for language 0 or 1; any other value keeps the layout's
     * own text. It uses the static view fields, so it has to come after the findViewById calls in
     * onCreate.
     */
    public void load_lang(){
        if (Main.my_lang == 0) { // Russian
            my_fuel_title.setText("Скидка на топливо");
            b_my_fuel_start.setText("Скидка");
        }

        if (Main.my_lang == 1) { // Ukrainian
            my_fuel_title.setText("Знижка на паливо");
            b_my_fuel_start.setText("Знижка");

        }
    }


    /**
     * Asks for confirmation before requesting discount info. The HTML font color follows the day
     * or night theme so the text matches the dialog; for languages other than 0 and 1 the message
     * and both button labels stay empty.
     */
    public void get_fuel_info(){
        String msg = "";
        String b_yes = "";
        String b_no = "";
        String f_color;


        if (Main.Theme_Day){
            f_color = "black";
        } else {
            f_color = "white";
        }

        if (Main.my_lang == 0) {
            msg = "<font color="+f_color+"><br><br>Получить информацию по скидкам на топливо?<br><br></font>";
            b_yes = "Да";
            b_no = "Нет";
        }
        if (Main.my_lang == 1) {
            msg = "<font color="+f_color+"><br><br>Отримати інформацію по знижкам на паливо?<br><br></font>";
            b_yes = "Так";
            b_no = "Ні";
        }

        AlertDialog alertDialog;
        // The builder's second argument picks the dialog theme according to day or night mode.
        if (Main.Theme_Day){
            alertDialog = new AlertDialog.Builder(my_fuel.this, 3).create();
        } else {
            alertDialog = new AlertDialog.Builder(my_fuel.this, 2).create();
        }
        try {
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception r){}
        alertDialog.setMessage(Html.fromHtml(msg));
        // Confirming sends the same get_fuel_info command and waiting notice as the start button.
        alertDialog.setButton2(b_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Main.send_cmd("get_fuel_info");
                if (Main.my_lang == 0) {
                    Main.show_message("Ждите, запрос отправлен...");
                }
                if (Main.my_lang == 1) {
                    Main.show_message("Чекайте, запит відправлено...");
                }
                boolean play_main = Main.play_main;
                dialog.cancel();
            }
        });

        alertDialog.setButton(b_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // The size changes below come after show() because the dialog's message view and buttons
        // exist only once it is shown; before that getButton returns null. Outside touches are
        // disabled, so only a button closes the dialog.
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        try {
            TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);//В диалоговом окне может не быть текста!
            messageText.setGravity(Gravity.CENTER);
            messageText.setTextSize(24);
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(22);
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(22);
        } catch (Exception er){}

    }


    /**
     * Static view references, rebound in onCreate; the handler and the generator task reach the
     * current screen's views through them.
     */
    public static RelativeLayout my_fuel_Form;

    public static Button my_fuel_title;
    public static Button b_my_fuel_back;
    public static Button b_my_fuel_log;
    public static Button b_my_fuel_start;
    public static ImageView img_fuel;


    /**
     * Posts a string to this screen's handler as message code 1, with the string as obj. It can be
     * called from any thread, since the Handler runs handleMessage on the thread that created it.
     * If main_handler is still null, the exception is swallowed and the string is lost.
     */
    public static void send_cmd(String send_data_cmd){
        try {
            main_message = main_handler.obtainMessage(1, send_data_cmd);
            main_handler.sendMessage(main_message);
        }
        catch (Exception er){}
    }


    public static Handler main_handler;
    public static Message main_message;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied first, before the layout is inflated.
        load_theme();
        try {
            // FLAG_SECURE keeps the window's content out of screenshots and off non-secure
            // displays.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } catch (Exception er){}
        setContentView(R.layout.activity_my_fuel);

        // Keeps the display from sleeping while this screen, and any code drawn on it, is showing.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        try {
            // screen_type 0 follows the sensor, 1 locks landscape and 2 locks portrait; any other
            // value leaves the orientation unchanged.
            if (Main.screen_type == 0){ setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);}
            if (Main.screen_type == 1) {setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);}
            if (Main.screen_type == 2) {setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);}
        } catch (Exception err){}

        my_fuel_Form = (RelativeLayout) findViewById(R.id.my_fuel_Form);
        my_fuel_title = (Button) findViewById(R.id.my_fuel_title);
        b_my_fuel_back = (Button) findViewById(R.id.b_my_fuel_back);
        b_my_fuel_log = (Button) findViewById(R.id.b_my_fuel_log);
        b_my_fuel_start = (Button) findViewById(R.id.b_my_fuel_start);
        img_fuel = (ImageView) findViewById(R.id.img_fuel);

        try {
            load_lang();
        } catch (Exception er){}

        // The day and night branches set the same views and differ only in colors and drawables;
        // each icon is placed above its button's text.
        if (Main.Theme_Day){
            my_fuel_Form.setBackgroundColor(Main.theme_fon_color_day);
            my_fuel_title.setBackgroundResource(R.drawable.title_header_day);
            my_fuel_title.setTextColor(Main.theme_text_color_day);
            b_my_fuel_back.setBackgroundResource(R.drawable.title_header_day);
            b_my_fuel_back.setTextColor(Main.theme_text_color_day);
            b_my_fuel_start.setBackgroundResource(R.drawable.title_header_day);
            b_my_fuel_start.setTextColor(Main.theme_text_color_day);
            b_my_fuel_log.setBackgroundResource(R.drawable.title_header_day);
            b_my_fuel_log.setTextColor(Main.theme_text_color_day);

            Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back_day);
            b_my_fuel_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);
            Drawable img_b_log = getApplicationContext().getResources().getDrawable(R.drawable.b_log_day);
            b_my_fuel_log.setCompoundDrawablesWithIntrinsicBounds(null, img_b_log, null, null);
        } else {
            my_fuel_Form.setBackgroundColor(Main.theme_fon_color_night);
            my_fuel_title.setBackgroundResource(R.drawable.title_header);
            my_fuel_title.setTextColor(Main.theme_text_color_night);
            b_my_fuel_back.setBackgroundResource(R.drawable.title_header);
            b_my_fuel_back.setTextColor(Main.theme_text_color_night);
            b_my_fuel_start.setBackgroundResource(R.drawable.title_header);
            b_my_fuel_start.setTextColor(Main.theme_text_color_night);
            b_my_fuel_log.setBackgroundResource(R.drawable.title_header);
            b_my_fuel_log.setTextColor(Main.theme_text_color_night);

            Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back);
            b_my_fuel_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);
            Drawable img_b_fuel_log = getApplicationContext().getResources().getDrawable(R.drawable.b_log);
            b_my_fuel_log.setCompoundDrawablesWithIntrinsicBounds(null, img_b_fuel_log, null, null);
        }


        // Created here on the main thread, so handleMessage runs there and may touch views even
        // when messages come from the generator's background thread. obj must be non-null, since
        // toString is called on it, and empty strings are ignored. Commands are matched by prefix
        // (indexOf == 0), so a command such as "load_x" is also handled as load.
        main_handler = new Handler(){
            public void handleMessage(android.os.Message msg) {
                String string_data = msg.obj.toString();

                if (string_data.length() != 0){

                    String command = Main.get_xml(string_data, "cmd");
                    String info = Main.get_xml(string_data, "info");


                    // An error message carries the writer's exception message in info, which is
                    // shown in a message window.
                    if (command.indexOf("error") == 0){
                        if (Main.my_lang == 0) {
                            show_msg("Ошибка", "Ошибка создания qrcode " + info, false);
                        }
                        if (Main.my_lang == 1) {
                            show_msg("Помилка", "Помилка створення qrcode " + info, false);
                        }
                    }


                    // Load messages come from the generator and put its progress percentage into
                    // the title.
                    if (command.indexOf("load") == 0){
                        my_fuel_title.setText(info);
                    }

                    if (command.indexOf("set_fuel_info") == 0){
                       show_msg("", info, false);
                    }

                    if (command.indexOf("qrcode") == 0){
                        img_fuel.setBackgroundColor(Color.WHITE);
                        // qrcode_type is set before the task is built, because the task copies it
                        // at construction.
                        qrcode_type = 0;
                        String QRcode = info;
                        try {
                            generateQrcode q = new generateQrcode(img_fuel);
                            q.execute(QRcode);
                            Log.d(">>>>", "qrcode");
                        } catch (Exception er){}
                    }

                    if (command.indexOf("barcode") == 0){
                        img_fuel.setBackgroundColor(Color.WHITE);
                        qrcode_type = 1;
                        // Code 128 is kept only for info of up to 80 characters; an 81-character
                        // string is drawn as a QR code instead.
                        if (info.length() > 80){qrcode_type = 0;}
                        String QRcode = info;
                        try {
                            generateQrcode q = new generateQrcode(img_fuel);
                            q.execute(QRcode);
                            Log.d(">>>>", "barcode");
                        } catch (Exception er){}
                    }

                    // Complete restores the normal title after the progress text.
                    if (command.indexOf("complete") == 0){
                        if (Main.my_lang == 0) {
                            my_fuel_title.setText("Скидка на топливо");
                        }

                        if (Main.my_lang == 1) {
                            my_fuel_title.setText("Знижка на паливо");
                        }
                    }

                }
            }
        };
    }

    /**
     * Sends get_fuel_info at once, without the confirmation dialog in get_fuel_info(), and shows a
     * waiting notice in language 0 or 1.
     */
    public void b_my_fuel_start_click(View v){
        // Send get fuel info
        try {
            Main.send_cmd("get_fuel_info");
            if (Main.my_lang == 0) {
                Main.show_message("Ждите, запрос отправлен...");
            }
            if (Main.my_lang == 1) {
                Main.show_message("Чекайте, запит відправлено...");
            }
        } catch (Exception er) {}
    }


    /**
     * Requests the fuel log with the command string get_fuel_log|13 and shows the same waiting
     * notice.
     */
    public void b_my_fuel_log_click(View v){
        // Send get fuel log
        try {
            Main.send_cmd("get_fuel_log|13");
            if (Main.my_lang == 0) {
                Main.show_message("Ждите, запрос отправлен...");
            }
            if (Main.my_lang == 1) {
                Main.show_message("Чекайте, запит відправлено...");
            }
        } catch (Exception er) {}
    }



    public void b_my_fuel_back_click(View v){
        // Выйти из формы
        try {
            finish();
        } catch (Exception er) {}
    }

    /**
     * Drawing mode for the next generator task: 0 means QR code, and any other value means Code
     * 128.
     */
    public static int qrcode_type = 0;


    /**
     * Runs the ZXing encoding and the pixel copy off the main thread, then hands the bitmap to the
     * stored ImageView in onPostExecute on the main thread.
     */
    private class generateQrcode extends AsyncTask<String,Void,Bitmap> {
        ImageView bmImage;
        /**
         * Default side length, used when the screen size can't be read.
         */
        public int img_width = 400;
        /**
         * Copied when the task is created, so changing qrcode_type afterwards does not affect a
         * task that is already running.
         */
        private final int task_type = qrcode_type;

        public generateQrcode(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            // Чтение размеров экрана и установка размера для кода
            try {
                int screen_width = getWindowManager().getDefaultDisplay().getWidth();
                int screen_height = getWindowManager().getDefaultDisplay().getHeight();
                // The side is the smaller screen dimension minus 50, so a 720 by 1280 screen gives
                // a 670 by 670 code.
                if (screen_width < screen_height){img_width = screen_width - 50;}
                else {img_width = screen_height - 50;}
            } catch (Exception er){}


            String Value = urls[0];
            com.google.zxing.Writer writer = new QRCodeWriter();
            com.google.zxing.Writer codeWriter = new Code128Writer();
            Bitmap bitmap = null;
            try {
                try {
                    BitMatrix bitMatrix = null;
                    Log.d("qrcode_type", Integer.toString(task_type));
                    // Both writers are asked for a square matrix of img_width, and the bitmap
                    // below is built at the same size.
                    if (task_type == 0){
                        bitMatrix = writer.encode(Value, com.google.zxing.BarcodeFormat.QR_CODE, img_width, img_width);
                    } else {
                        bitMatrix = codeWriter.encode(Value, BarcodeFormat.CODE_128, img_width, img_width);
                    }
                    // Pixels are copied column by column, and before each column a load message
                    // with the integer percentage is posted. For example, column 335 of 670 gives
                    // 100*335/670 = 50, so the title shows 50%. The last report is always below
                    // 100, and complete follows the loop.
                    int proc = 0;
                    bitmap = Bitmap.createBitmap(img_width, img_width, Bitmap.Config.ARGB_8888);
                    for (int i = 0; i < img_width; i++) {
                        try {
                            proc = 100 * i / img_width;
                        }  catch (Exception err){}

                        if (Main.my_lang == 0) {send_cmd("<cmd>load</cmd><info>Загрузка "+Integer.toString(proc)+"%</info>");}
                        if (Main.my_lang == 1) {send_cmd("<cmd>load</cmd><info>Завантаження "+Integer.toString(proc)+"%</info>");}
                        for (int j = 0; j < img_width; j++) {
                            // bitMatrix.get takes x then y, matching setPixel, so set bits become
                            // black and all others white.
                            bitmap.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK : Color.WHITE);
                        }
                    }
                    send_cmd("<cmd>complete</cmd><info></info>");
                } catch (WriterException e) {
                    e.printStackTrace();
                    String msg = e.getMessage().toString();
                    send_cmd("<cmd>error</cmd><info>" + msg + "</info>");
                }
            } catch (Exception err){
                String msg = err.getMessage().toString();
                send_cmd("<cmd>error</cmd><info>" + msg + "</info>");
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread with the value that doInBackground returned.
            bmImage.setImageBitmap(result);
        }
    }

}
