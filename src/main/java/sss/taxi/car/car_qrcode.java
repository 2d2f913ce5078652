/*
 * Shows a QR code for a string passed in the launching intent, and lets the user share that string
 * as plain text. onCreate applies the theme, window flags and orientation, binds the static views
 * and installs a static Handler that reads messages of the form <cmd>…</cmd><info>…</info>. It
 * then posts a qrcode command to that handler, which starts the generateQrcode background task.
 * The task sends load progress, then complete or error, back through send_cmd to the same handler,
 * and finally sets the bitmap on the ImageView. send_cmd only reaches the handler after onCreate
 * has assigned main_handler.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;

public class car_qrcode extends Activity {

    /**
     * Views are static so the static send_cmd path and the handler can reach them; each onCreate
     * reassigns them to the newest instance.
     */
    public static RelativeLayout Car_QRCode_Form;
    public static ImageView img_qrcode;
    public static Button car_qrcode_title;
    public static Button b_car_qrcode_back;
    public static Button b_car_qrcode_log;

    /**
     * True from onStart or onResume until onStop, so it tracks whether this screen is visible.
     */
    public static boolean active = false;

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

    protected void onResume() {
        super.onResume();
        active = true;
    }

    /**
     * The system back key closes the screen the same way the on-screen back button does.
     */
    public void onBackPressed() {
        finish();
    }



    /**
     * Opens the message activity with title, text and answer flag as extras; any exception is
     * swallowed, so a failure shows nothing.
     */
    public void show_msg(String msg_title, String msg_text, boolean msg_answer) {
        try {
            Intent i = new Intent(this, message.class);
            i.putExtra("msg_title", msg_title);
            i.putExtra("msg_text", msg_text);
            i.putExtra("msg_answer", msg_answer);
            startActivity(i);
        } catch (Exception e) {
        }
    }


    /**
     * Picks one of 36 styles from Main.font_size (1 to 18) and Main.font_bold; any other size
     * keeps the default theme. setTheme must run before setContentView inflates the layout, which
     * is why onCreate calls this first.
     */
    public void load_theme() {
        if (Main.font_size==1) {if (Main.font_bold==false) { setTheme(R.style.AppTheme1); } else {	setTheme(R.style.AppTheme1Bold);}}
        if (Main.font_size==2) {if (Main.font_bold==false) { setTheme(R.style.AppTheme); } else {	setTheme(R.style.AppThemeBold);}}
        if (Main.font_size==3) {if (Main.font_bold==false) { setTheme(R.style.AppTheme3); } else {	setTheme(R.style.AppTheme3Bold);}}
        if (Main.font_size==4) {if (Main.font_bold==false) { setTheme(R.style.AppTheme4); } else {	setTheme(R.style.AppTheme4Bold);}}
        if (Main.font_size==5) {if (Main.font_bold==false) { setTheme(R.style.AppTheme5); } else {	setTheme(R.style.AppTheme5Bold);}}
        if (Main.font_size==6) {if (Main.font_bold==false) { setTheme(R.style.AppTheme6); } else {	setTheme(R.style.AppTheme6Bold);}}
        if (Main.font_size==7) {if (Main.font_bold==false) { setTheme(R.style.AppTheme7); } else {	setTheme(R.style.AppTheme7Bold);}}
        if (Main.font_size==8) {if (Main.font_bold==false) { setTheme(R.style.AppTheme8); } else {	setTheme(R.style.AppTheme8Bold);}}
        if (Main.font_size==9) {if (Main.font_bold==false) { setTheme(R.style.AppTheme9); } else {	setTheme(R.style.AppTheme9Bold);}}
        if (Main.font_size==10) {if (Main.font_bold==false) { setTheme(R.style.AppTheme10); } else {	setTheme(R.style.AppTheme10Bold);}}
        if (Main.font_size==11) {if (Main.font_bold==false) { setTheme(R.style.AppTheme11); } else {	setTheme(R.style.AppTheme11Bold);}}
        if (Main.font_size==12) {if (Main.font_bold==false) { setTheme(R.style.AppTheme12); } else {	setTheme(R.style.AppTheme12Bold);}}
        if (Main.font_size==13) {if (Main.font_bold==false) { setTheme(R.style.AppTheme13); } else {	setTheme(R.style.AppTheme13Bold);}}
        if (Main.font_size==14) {if (Main.font_bold==false) { setTheme(R.style.AppTheme14); } else {	setTheme(R.style.AppTheme14Bold);}}
        if (Main.font_size==15) {if (Main.font_bold==false) { setTheme(R.style.AppTheme15); } else {	setTheme(R.style.AppTheme15Bold);}}
        if (Main.font_size==16) {if (Main.font_bold==false) { setTheme(R.style.AppTheme16); } else {	setTheme(R.style.AppTheme16Bold);}}
        if (Main.font_size==17) {if (Main.font_bold==false) { setTheme(R.style.AppTheme17); } else {	setTheme(R.style.AppTheme17Bold);}}
        if (Main.font_size==18) {if (Main.font_bold==false) { setTheme(R.style.AppTheme18); } else {	setTheme(R.style.AppTheme18Bold);}}
    }


    /**
     * Only my_lang 0 and 1 change the title; other values keep the layout's text. Needs
     * car_qrcode_title already bound, so it runs after the findViewById calls.
     */
    public void load_lang() {
        if (Main.my_lang==0) {
            car_qrcode_title.setText("Приложения для клиента");
        }
        if (Main.my_lang==1) {
            car_qrcode_title.setText("Додаток для клієнта");
        }
    }


    /**
     * The handler is created in onCreate on the main thread, so its messages are handled there
     * even when send_cmd is called from the background task.
     */
    public static Handler main_handler;
    public static Message main_message;


    /**
     * Posts the command string as a message with what 1; if main_handler is still null the
     * exception is swallowed and the command is lost.
     */
    public static void send_cmd(String cmd) {
        try {
            main_message = main_handler.obtainMessage(1, cmd);
            main_handler.sendMessage(main_message);
        }catch (Exception e){}
    }


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        load_theme();
        try {
            // FLAG_SECURE keeps the window content out of screenshots and non-secure displays.
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } catch (Exception e) { }

		setContentView(R.layout.activity_car_qrcode);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        try {
            // screen_type 0 follows the sensor, 1 forces landscape, 2 forces portrait; any other
            // value leaves the default orientation.
            if (Main.screen_type == 0) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            if (Main.screen_type == 1) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (Main.screen_type == 2) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }catch (Exception e){}

        Car_QRCode_Form =  (RelativeLayout) findViewById(R.id.Car_QRCode_Form);
		car_qrcode_title = (Button) findViewById(R.id.car_qrcode_title);
		b_car_qrcode_back = (Button)findViewById(R.id.b_car_qrcode_back);
		b_car_qrcode_log = (Button)findViewById(R.id.b_car_qrcode_log);
        img_qrcode = (ImageView)findViewById(R.id.img_qrcode);

        try {
            load_lang();
        }catch (Exception e){}

        // Day or night mode chooses the background colour, header drawables, text colours and the
        // back and share icons.
        if (Main.Theme_Day) {
            Car_QRCode_Form.setBackgroundColor(Main.theme_fon_color_day);
            car_qrcode_title.setBackgroundResource(R.drawable.title_header_day);
            car_qrcode_title.setTextColor(Main.theme_text_color_day);

            b_car_qrcode_back.setBackgroundResource(R.drawable.title_header_day); b_car_qrcode_back.setTextColor(Main.theme_text_color_day);
            b_car_qrcode_log.setBackgroundResource(R.drawable.title_header_day); b_car_qrcode_log.setTextColor(Main.theme_text_color_day);

            Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back_day);
            b_car_qrcode_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);
            Drawable img_b_log = getApplicationContext().getResources().getDrawable(R.drawable.b_share_day);
            b_car_qrcode_log.setCompoundDrawablesWithIntrinsicBounds(null, img_b_log, null, null);

        } else {
            Car_QRCode_Form.setBackgroundColor(Main.theme_fon_color_night);
            car_qrcode_title.setBackgroundResource(R.drawable.title_header);
            car_qrcode_title.setTextColor(Main.theme_text_color_night);

            b_car_qrcode_back.setBackgroundResource(R.drawable.title_header); b_car_qrcode_back.setTextColor(Main.theme_text_color_night);
            b_car_qrcode_log.setBackgroundResource(R.drawable.title_header); b_car_qrcode_log.setTextColor(Main.theme_text_color_night);

            Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back);
            b_car_qrcode_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);
            Drawable img_b_fuel_log = getApplicationContext().getResources().getDrawable(R.drawable.b_share);
            b_car_qrcode_log.setCompoundDrawablesWithIntrinsicBounds(null, img_b_fuel_log, null, null);
        }


        main_handler = new Handler(){

            public void handleMessage(Message msg) {

                // An empty command string is ignored.
                String cmd = msg.obj.toString();

                if (cmd.length() != 0) {

                    // Main.get_xml is called with the same two tag names that every send_cmd
                    // caller in this file builds.
                    String command = Main.get_xml(cmd,"cmd");
                    String info = Main.get_xml(cmd,"info");

                    // indexOf(...)==0 makes each test a prefix match, so a command only has to
                    // start with the word.
                    if (command.indexOf("error")==0) {
                        if (Main.my_lang==0) show_msg("Ошибка","Ошибка создания qrcode "+info,false);
                        if (Main.my_lang==1) show_msg("Помилка","Помилка створення qrcode "+info,false);
                    }

                    // Progress messages overwrite the title with text such as "… 50%" until
                    // complete restores it.
                    if (command.indexOf("load")==0) {
                        car_qrcode_title.setText(info);
                    }

                    if (command.indexOf("qrcode")==0) {
                        img_qrcode.setBackgroundColor(Color.WHITE);
                        String QRcode = info;
                        try {
                            // Every qrcode command starts a new background task for the info
                            // string.
                            new car_qrcode.generateQrcode(img_qrcode).execute(QRcode);
                            Log.d(">>>>","qrcode");
                        } catch (Exception e){}
                    }

                    // Restores the title from qrcode_type: 1 selects the client text, 2 the driver
                    // text; any other type leaves the last progress text showing.
                    if (command.indexOf("complete")==0) {
                        if (Main.my_lang==0) {
                            if (qrcode_type==1) car_qrcode_title.setText("Приложение для клиента");
                            if (qrcode_type==2) car_qrcode_title.setText("Приложение для водителя");
                        }
                        if (Main.my_lang==1) {
                            if (qrcode_type==1) car_qrcode_title.setText("Додаток для клієнта");
                            if (qrcode_type==2) car_qrcode_title.setText("Додаток для водія");
                        }
                    }
                }
            }
        };



        try {
            // If the intent has no extras, the exception is caught and no code is generated. A
            // missing "type" reads as 0, and a missing "qrcode" is concatenated as the text
            // "null".
            qrcode = this.getIntent().getExtras().getString("qrcode");
            qrcode_type = this.getIntent().getExtras().getInt("type");

            String xml = "<cmd>qrcode</cmd><info>"+qrcode+"</info>";
            // Going through the handler defers generation until the message is processed, after
            // onCreate has returned.
            send_cmd(xml);
        }catch (Exception e){}

	}

	public void b_car_qrcode_back_click(View V){
	    finish();
	}


    /**
     * Set in onCreate and read later by the handler and the share button, so they reflect the most
     * recently created screen.
     */
    public static int qrcode_type = 1;
    public static String qrcode = "";

	/**
	 * The share text is a greeting plus the qrcode string; for any my_lang other than 0 or 1 it
	 * stays empty. It sends ACTION_SEND with text/plain, and any exception from startActivity is
	 * swallowed.
	 */
	public void b_car_qrcode_log_click(View V){

        String xml = "";

        if (Main.my_lang==0) xml = "Привет. Рекомендую. "+qrcode;
        if (Main.my_lang==1) xml = "Вітаю. Рекомендую. "+qrcode;

        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, xml);
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        }catch (Exception e){}

	}



    /**
     * A non-static inner class, so it can call the activity's getWindowManager when sizing the
     * image.
     */
    private class generateQrcode extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        /**
         * 400 is kept if reading the display size throws.
         */
        public int img_width = 400;

        public generateQrcode(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            try {
                int screen_width = getWindowManager().getDefaultDisplay().getWidth();
                int screen_height = getWindowManager().getDefaultDisplay().getHeight();
                // The side is the smaller display dimension minus 50; for example, 1080×1920 gives
                // 1030.
                if (screen_width < screen_height) {
                    img_width = screen_width-50;
                } else {
                    img_width = screen_height-50;
                }
            } catch (Exception e) { }

            String Value = urls[0];
            Bitmap bitmap = null;
            Writer writer = new QRCodeWriter();
            Writer writer128 = new Code128Writer();

            try {
                try {
                    // The width and height both equal img_width, so ZXing returns an
                    // img_width-square matrix and the loops below index it directly.
                    BitMatrix bitMatrix = writer.encode(Value, BarcodeFormat.QR_CODE, img_width, img_width);
                    int proc = 0;
                    bitmap = Bitmap.createBitmap(img_width, img_width, Bitmap.Config.ARGB_8888);
                    // The outer loop walks columns and reports proc = i*100/img_width; for
                    // example, column 515 of 1030 gives 50. One load message is sent per column,
                    // so a 1030-pixel image sends 1030 messages.
                    for (int i=0; i<img_width; i++) {
                        try {
                            proc = (i * 100) / img_width;
                        } catch(Exception e) { }

                        if (Main.my_lang==0) send_cmd("<cmd>load</cmd><info>Загрузка "+Integer.toString(proc)+"%</info>");
                        if (Main.my_lang==1) send_cmd("<cmd>load</cmd><info>Завантаження "+Integer.toString(proc)+"%</info>");

                        for ( int j=0; j<img_width; j++) {
                            // The column i is the x coordinate and j the y coordinate, matching
                            // BitMatrix.get(x, y).
                            bitmap.setPixel(i, j, bitMatrix.get(i,j) ? Color.BLACK : Color.WHITE);
                        }
                    }
                    // complete is posted before the bitmap is returned, so the title can change
                    // back slightly before onPostExecute shows the image.
                    send_cmd("<cmd>complete</cmd><info></info>");

                } catch (WriterException e) {
                    e.printStackTrace();
                    send_cmd("<cmd>error</cmd><info>"+e.getMessage().toString()+"</info>");
                }
            } catch (Exception e) {
                send_cmd("<cmd>error</cmd><info>"+e.getMessage().toString()+"</info>");
            }

            // The bitmap stays null if encoding threw before createBitmap, and onPostExecute then
            // clears the image.
            return bitmap;
        }

        /**
         * Runs on the UI thread, where setting the ImageView is allowed.
         */
        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }

}
