/*
 * Shows a screen where the user picks a rating from one to five and types a free-text review, then
 * sends both as one command through Main.send_cmd, tagged with the z_id and zakaz_close values
 * read from the starting intent. onCreate must run first: it applies the font theme before
 * inflating the layout, stores each view in a static field, paints day or night colours and shows
 * all five stars unlit. Star clicks write the static rating and call set_rating to redraw the
 * stars. The send click checks the input, cleans the text with correct_str, builds the command and
 * closes the screen. Other code can close the screen by posting a text containing "close" through
 * send_cmd_main.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class car_otzuv extends Activity {

    /**
     * Public and static, so code outside this class can tell whether the screen is started: set
     * true in onStart and onResume, false in onStop.
     */
    public static boolean active=false;

    @Override
    public void onStart() {
        super.onStart();
        active=true;
    }

    @Override
    public void onStop() {
        super.onStop();
        active=false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        active=true;
    }

    /**
     * Identifier copied from the starting intent in onCreate and placed between the z_id tags of
     * the sent command; being static, it keeps the last stored value until onCreate overwrites it.
     */
    public static String z_id="";
    /**
     * Static and shared by every instance of this screen. onCreate resets it to 0. A
     * value of 0 means no star has been chosen, which the send check relies on.
     */
    public static int rating=0;

    /**
     * The view fields below are static and are filled by findViewById in onCreate, so they point
     * at the views of the most recently created instance; static and instance methods alike reach
     * the views only through these fields.
     */
    public static RelativeLayout activity_car_otzuv;

    public static CheckBox b_car_rating_off;

    public static Button car_otzuv_title;
    public static TextView car_otzuv_title_rating;
    public static TextView car_otzuv_title_text;
    public static EditText car_otzuv_text;

    /**
     * Send, log and exit buttons; onCreate gives all three the day or night header background and
     * text colour, and gives the exit button a back icon.
     */
    public static Button b_car_otzuv_send;
    public static Button b_car_otzuv_log;
    public static Button b_car_otzuv_exit;

    /**
     * Five star buttons redrawn by set_rating; cr1 to cr5 stand for ratings 1 to 5 through the
     * cr1_click to cr5_click handlers.
     */
    public static Button cr1;
    public static Button cr2;
    public static Button cr3;
    public static Button cr4;
    public static Button cr5;

    public static boolean cr1_active=false;
    public static boolean cr2_active=false;
    public static boolean cr3_active=false;
    public static boolean cr4_active=false;
    public static boolean cr5_active=false;

    /**
     * Copied from the zakaz_close intent extra; when true the do-not-ask-again checkbox is shown
     * and the sent command carries z_close 1, otherwise 0.
     */
    public static boolean zakaz_close=false;

    /**
     * Replaces each line feed, tab and carriage return with a space so the review stays on one
     * line inside the command. Each pair of calls with and without a doubled backslash matches the
     * same character, since replaceAll treats its first argument as a regex in which the escape
     * and the literal character mean the same. Example: "a\r\nb" becomes "a\r b" at the first step
     * and "a  b" with two spaces once carriage returns go, so the later CRLF patterns find nothing
     * left. A null argument throws, which the caller's try catches.
     */
    public static String correct_str(String msg) {
        msg=msg.replaceAll("\n"," ");
        msg=msg.replaceAll("\t"," ");
        msg=msg.replaceAll("\\n"," ");
        msg=msg.replaceAll("\\t"," ");
        msg=msg.replaceAll("\r"," ");
        msg=msg.replaceAll("\\r"," ");
        msg=msg.replaceAll("\r\n"," ");
        msg=msg.replaceAll("\\r\\n"," ");
        return msg;
    }

    /**
     * Sets the title, labels, send button and checkbox texts for my_lang 0 or 1; any other value
     * leaves the texts from the layout. Needs the static view fields already assigned, which is
     * why onCreate calls it after the findViewById block and inside a try.
     */
    public void load_lang() {
        if (Main.my_lang==0) {
            car_otzuv_title.setText("Отзыв про клиента");
            car_otzuv_title_rating.setText("Ваша оценка");
            car_otzuv_title_text.setText("Ваш отзыв");
            b_car_otzuv_send.setText("Отправить");
            b_car_rating_off.setText("Больше не спрашивать");
        }
        if (Main.my_lang==1) {
            car_otzuv_title.setText("Відгук про клієнта");
            car_otzuv_title_rating.setText("Ваша оцінка");
            car_otzuv_title_text.setText("Ваш відгук");
            b_car_otzuv_send.setText("Відправити");
            b_car_rating_off.setText("Більше не питати");
        }
    }

    /**
     * Picks one of 36 styles from Main.font_size (1 to 18) and Main.font_bold; for example size 4
     * bold gives AppTheme4Bold, while size 2 maps to the unnumbered AppTheme or AppThemeBold. A
     * size outside 1 to 18 sets nothing and the activity keeps its declared theme. setTheme only
     * affects views inflated afterwards, so this must run before setContentView.
     */
    public void load_theme() {
        if (Main.font_size==1) {
            if (!Main.font_bold) {
                setTheme(R.style.AppTheme1);
            } else {
                setTheme(R.style.AppTheme1Bold);
            }
        }
        if (Main.font_size==2) {
            if (!Main.font_bold) {
                setTheme(R.style.AppTheme);
            } else {
                setTheme(R.style.AppThemeBold);
            }
        }
        if (Main.font_size==3) {
            if (!Main.font_bold) {
                setTheme(R.style.AppTheme3);
            } else {
                setTheme(R.style.AppTheme3Bold);
            }
        }
        if (Main.font_size==4) {
            if (!Main.font_bold) {
                setTheme(R.style.AppTheme4);
            } else {
                setTheme(R.style.AppTheme4Bold);
            }
        }
        if (Main.font_size==5) {
            if (!Main.font_bold) {
                setTheme(R.style.AppTheme5);
            } else {
                setTheme(R.style.AppTheme5Bold);
            }
        }
        if (Main.font_size==6) {
            if (!Main.font_bold) {
                setTheme(R.style.AppTheme6);
            } else {
                setTheme(R.style.AppTheme6Bold);
            }
        }
        if (Main.font_size==7) {
            if (!Main.font_bold) {
                setTheme(R.style.AppTheme7);
            } else {
                setTheme(R.style.AppTheme7Bold);
            }
        }
        if (Main.font_size==8) {
            if (!Main.font_bold) {
                setTheme(R.style.AppTheme8);
            } else {
                setTheme(R.style.AppTheme8Bold);
            }
        }
        if (Main.font_size==9) {
            if (!Main.font_bold) {
                setTheme(R.style.AppTheme9);
            } else {
                setTheme(R.style.AppTheme9Bold);
            }
        }
        if (Main.font_size==10) {
            if (!Main.font_bold) {
                setTheme(R.style.AppTheme10);
            } else {
                setTheme(R.style.AppTheme10Bold);
            }
        }
        if (Main.font_size==11) {
            if (!Main.font_bold) {
                setTheme(R.style.AppTheme11);
            } else {
                setTheme(R.style.AppTheme11Bold);
            }
        }
        if (Main.font_size==12) {
            if (!Main.font_bold) {
                setTheme(R.style.AppTheme12);
            } else {
                setTheme(R.style.AppTheme12Bold);
            }
        }
        if (Main.font_size==13) {
            if (!Main.font_bold) {
                setTheme(R.style.AppTheme13);
            } else {
                setTheme(R.style.AppTheme13Bold);
            }
        }
        if (Main.font_size==14) {
            if (!Main.font_bold) {
                setTheme(R.style.AppTheme14);
            } else {
                setTheme(R.style.AppTheme14Bold);
            }
        }
        if (Main.font_size==15) {
            if (!Main.font_bold) {
                setTheme(R.style.AppTheme15);
            } else {
                setTheme(R.style.AppTheme15Bold);
            }
        }
        if (Main.font_size==16) {
            if (!Main.font_bold) {
                setTheme(R.style.AppTheme16);
            } else {
                setTheme(R.style.AppTheme16Bold);
            }
        }
        if (Main.font_size==17) {
            if (!Main.font_bold) {
                setTheme(R.style.AppTheme17);
            } else {
                setTheme(R.style.AppTheme17Bold);
            }
        }
        if (Main.font_size==18) {
            if (!Main.font_bold) {
                setTheme(R.style.AppTheme18);
            } else {
                setTheme(R.style.AppTheme18Bold);
            }
        }
    }

    /**
     * Redraws the five star buttons for a rating: buttons 1 through rating_now get the lit icon
     * and the rest the unlit one, each placed on top of its button. Example: rating_now 3 lights
     * cr1, cr2 and cr3 and leaves cr4 and cr5 unlit. Main.Theme_Day chooses the day or night icon
     * set, and all ten drawables are loaded on each call. A value outside 1 to 5 matches no branch
     * and leaves the stars as they were; any exception, such as views not yet bound, is swallowed.
     */
    public void set_rating(int rating_now) {
        try {
            if (Main.Theme_Day) {
                Drawable img_r1_on = getApplicationContext().getResources().getDrawable(R.drawable.img_rating1_on_day);
                Drawable img_r2_on = getApplicationContext().getResources().getDrawable(R.drawable.img_rating2_on_day);
                Drawable img_r3_on = getApplicationContext().getResources().getDrawable(R.drawable.img_rating3_on_day);
                Drawable img_r4_on = getApplicationContext().getResources().getDrawable(R.drawable.img_rating4_on_day);
                Drawable img_r5_on = getApplicationContext().getResources().getDrawable(R.drawable.img_rating5_on_day);
                Drawable img_r1_off = getApplicationContext().getResources().getDrawable(R.drawable.img_rating1_off_day);
                Drawable img_r2_off = getApplicationContext().getResources().getDrawable(R.drawable.img_rating2_off_day);
                Drawable img_r3_off = getApplicationContext().getResources().getDrawable(R.drawable.img_rating3_off_day);
                Drawable img_r4_off = getApplicationContext().getResources().getDrawable(R.drawable.img_rating4_off_day);
                Drawable img_r5_off = getApplicationContext().getResources().getDrawable(R.drawable.img_rating5_off_day);
                if (rating_now == 1) {
                    cr1.setCompoundDrawablesWithIntrinsicBounds(null, img_r1_on, null, null);
                    cr2.setCompoundDrawablesWithIntrinsicBounds(null, img_r2_off, null, null);
                    cr3.setCompoundDrawablesWithIntrinsicBounds(null, img_r3_off, null, null);
                    cr4.setCompoundDrawablesWithIntrinsicBounds(null, img_r4_off, null, null);
                    cr5.setCompoundDrawablesWithIntrinsicBounds(null, img_r5_off, null, null);
                }
                if (rating_now == 2) {
                    cr1.setCompoundDrawablesWithIntrinsicBounds(null, img_r1_on, null, null);
                    cr2.setCompoundDrawablesWithIntrinsicBounds(null, img_r2_on, null, null);
                    cr3.setCompoundDrawablesWithIntrinsicBounds(null, img_r3_off, null, null);
                    cr4.setCompoundDrawablesWithIntrinsicBounds(null, img_r4_off, null, null);
                    cr5.setCompoundDrawablesWithIntrinsicBounds(null, img_r5_off, null, null);
                }
                if (rating_now == 3) {
                    cr1.setCompoundDrawablesWithIntrinsicBounds(null, img_r1_on, null, null);
                    cr2.setCompoundDrawablesWithIntrinsicBounds(null, img_r2_on, null, null);
                    cr3.setCompoundDrawablesWithIntrinsicBounds(null, img_r3_on, null, null);
                    cr4.setCompoundDrawablesWithIntrinsicBounds(null, img_r4_off, null, null);
                    cr5.setCompoundDrawablesWithIntrinsicBounds(null, img_r5_off, null, null);
                }
                if (rating_now == 4) {
                    cr1.setCompoundDrawablesWithIntrinsicBounds(null, img_r1_on, null, null);
                    cr2.setCompoundDrawablesWithIntrinsicBounds(null, img_r2_on, null, null);
                    cr3.setCompoundDrawablesWithIntrinsicBounds(null, img_r3_on, null, null);
                    cr4.setCompoundDrawablesWithIntrinsicBounds(null, img_r4_on, null, null);
                    cr5.setCompoundDrawablesWithIntrinsicBounds(null, img_r5_off, null, null);
                }
                if (rating_now == 5) {
                    cr1.setCompoundDrawablesWithIntrinsicBounds(null, img_r1_on, null, null);
                    cr2.setCompoundDrawablesWithIntrinsicBounds(null, img_r2_on, null, null);
                    cr3.setCompoundDrawablesWithIntrinsicBounds(null, img_r3_on, null, null);
                    cr4.setCompoundDrawablesWithIntrinsicBounds(null, img_r4_on, null, null);
                    cr5.setCompoundDrawablesWithIntrinsicBounds(null, img_r5_on, null, null);
                }
            } else {
                Drawable img_r1_on = getApplicationContext().getResources().getDrawable(R.drawable.img_rating1_on);
                Drawable img_r2_on = getApplicationContext().getResources().getDrawable(R.drawable.img_rating2_on);
                Drawable img_r3_on = getApplicationContext().getResources().getDrawable(R.drawable.img_rating3_on);
                Drawable img_r4_on = getApplicationContext().getResources().getDrawable(R.drawable.img_rating4_on);
                Drawable img_r5_on = getApplicationContext().getResources().getDrawable(R.drawable.img_rating5_on);
                Drawable img_r1_off = getApplicationContext().getResources().getDrawable(R.drawable.img_rating1_off);
                Drawable img_r2_off = getApplicationContext().getResources().getDrawable(R.drawable.img_rating2_off);
                Drawable img_r3_off = getApplicationContext().getResources().getDrawable(R.drawable.img_rating3_off);
                Drawable img_r4_off = getApplicationContext().getResources().getDrawable(R.drawable.img_rating4_off);
                Drawable img_r5_off = getApplicationContext().getResources().getDrawable(R.drawable.img_rating5_off);
                if (rating_now == 1) {
                    cr1.setCompoundDrawablesWithIntrinsicBounds(null, img_r1_on, null, null);
                    cr2.setCompoundDrawablesWithIntrinsicBounds(null, img_r2_off, null, null);
                    cr3.setCompoundDrawablesWithIntrinsicBounds(null, img_r3_off, null, null);
                    cr4.setCompoundDrawablesWithIntrinsicBounds(null, img_r4_off, null, null);
                    cr5.setCompoundDrawablesWithIntrinsicBounds(null, img_r5_off, null, null);
                }
                if (rating_now == 2) {
                    cr1.setCompoundDrawablesWithIntrinsicBounds(null, img_r1_on, null, null);
                    cr2.setCompoundDrawablesWithIntrinsicBounds(null, img_r2_on, null, null);
                    cr3.setCompoundDrawablesWithIntrinsicBounds(null, img_r3_off, null, null);
                    cr4.setCompoundDrawablesWithIntrinsicBounds(null, img_r4_off, null, null);
                    cr5.setCompoundDrawablesWithIntrinsicBounds(null, img_r5_off, null, null);
                }
                if (rating_now == 3) {
                    cr1.setCompoundDrawablesWithIntrinsicBounds(null, img_r1_on, null, null);
                    cr2.setCompoundDrawablesWithIntrinsicBounds(null, img_r2_on, null, null);
                    cr3.setCompoundDrawablesWithIntrinsicBounds(null, img_r3_on, null, null);
                    cr4.setCompoundDrawablesWithIntrinsicBounds(null, img_r4_off, null, null);
                    cr5.setCompoundDrawablesWithIntrinsicBounds(null, img_r5_off, null, null);
                }
                if (rating_now == 4) {
                    cr1.setCompoundDrawablesWithIntrinsicBounds(null, img_r1_on, null, null);
                    cr2.setCompoundDrawablesWithIntrinsicBounds(null, img_r2_on, null, null);
                    cr3.setCompoundDrawablesWithIntrinsicBounds(null, img_r3_on, null, null);
                    cr4.setCompoundDrawablesWithIntrinsicBounds(null, img_r4_on, null, null);
                    cr5.setCompoundDrawablesWithIntrinsicBounds(null, img_r5_off, null, null);
                }
                if (rating_now == 5) {
                    cr1.setCompoundDrawablesWithIntrinsicBounds(null, img_r1_on, null, null);
                    cr2.setCompoundDrawablesWithIntrinsicBounds(null, img_r2_on, null, null);
                    cr3.setCompoundDrawablesWithIntrinsicBounds(null, img_r3_on, null, null);
                    cr4.setCompoundDrawablesWithIntrinsicBounds(null, img_r4_on, null, null);
                    cr5.setCompoundDrawablesWithIntrinsicBounds(null, img_r5_on, null, null);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Created in onCreate on the UI thread; send_cmd_main posts to it so other code can reach this
     * screen.
     */
    public static Handler main_handler;
    public static Message main_message;

    /**
     * Posts cmd as the obj of a message with what set to 1, and handleMessage then runs on the
     * thread that created main_handler. Before the first onCreate the handler is null, the
     * exception is swallowed and the command is dropped.
     */
    public static void send_cmd_main(String cmd) {
        try {
            main_message=main_handler.obtainMessage(1,cmd);
            main_handler.sendMessage(main_message);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        load_theme();

        setContentView(R.layout.activity_car_otzuv);
        // Keeps the display on while this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            // screen_type 0 follows the sensor, 1 forces landscape and 2 forces portrait; any
            // other value leaves the orientation unchanged.
            if (Main.screen_type==0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            if (Main.screen_type==1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            if (Main.screen_type==2) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
        }

        // Binds each view into its static field; load_lang, set_rating and the colouring below all
        // depend on these assignments having run.
        car_otzuv.activity_car_otzuv=(RelativeLayout) findViewById(R.id.activity_car_otzuv);

        car_otzuv.b_car_rating_off=(CheckBox) findViewById(R.id.b_car_rating_off);

        car_otzuv.car_otzuv_title=(Button) findViewById(R.id.car_otzuv_title);
        car_otzuv.car_otzuv_title_rating=(TextView) findViewById(R.id.car_otzuv_title_rating);
        car_otzuv.car_otzuv_title_text=(TextView) findViewById(R.id.car_otzuv_title_text);
        car_otzuv.car_otzuv_text=(EditText) findViewById(R.id.car_otzuv_text);

        car_otzuv.b_car_otzuv_send=(Button) findViewById(R.id.b_car_otzuv_send);
        car_otzuv.b_car_otzuv_log=(Button) findViewById(R.id.b_car_otzuv_log);
        car_otzuv.b_car_otzuv_exit=(Button) findViewById(R.id.b_car_otzuv_exit);

        car_otzuv.cr1=(Button) findViewById(R.id.cr1);
        car_otzuv.cr2=(Button) findViewById(R.id.cr2);
        car_otzuv.cr3=(Button) findViewById(R.id.cr3);
        car_otzuv.cr4=(Button) findViewById(R.id.cr4);
        car_otzuv.cr5=(Button) findViewById(R.id.cr5);
        car_otzuv.rating=0;

        // Wrapped so an error while setting texts cannot stop the rest of setup.
        try {
            load_lang();
        } catch (Exception e) {
        }

        // The day branch colours text, backgrounds and buttons with Main's day values, and the
        // else branch mirrors it with night values and drawables. Both show all stars unlit,
        // matching rating 0, and put the back icon on top of the exit button.
        if (Main.Theme_Day) {
            activity_car_otzuv.setBackgroundColor(Main.theme_fon_color_day);
            car_otzuv.car_otzuv_title.setBackgroundResource(R.drawable.title_header_day);
            car_otzuv.car_otzuv_title.setTextColor(Main.theme_text_color_day);
            car_otzuv.car_otzuv_title_rating.setTextColor(Main.theme_text_color_day);
            car_otzuv.car_otzuv_title_text.setTextColor(Main.theme_text_color_day);
            car_otzuv.car_otzuv_text.setBackgroundResource(R.drawable.text_bottom_day);
            car_otzuv.car_otzuv_text.setTextColor(Main.theme_text_color_day);
            car_otzuv.car_otzuv_text.setHintTextColor(Main.theme_hint_color_day);

            car_otzuv.cr1.setBackgroundColor(Main.theme_fon_color_day);
            car_otzuv.cr1.setTextColor(Main.theme_text_color_day);
            car_otzuv.cr2.setBackgroundColor(Main.theme_fon_color_day);
            car_otzuv.cr2.setTextColor(Main.theme_text_color_day);
            car_otzuv.cr3.setBackgroundColor(Main.theme_fon_color_day);
            car_otzuv.cr3.setTextColor(Main.theme_text_color_day);
            car_otzuv.cr4.setBackgroundColor(Main.theme_fon_color_day);
            car_otzuv.cr4.setTextColor(Main.theme_text_color_day);
            car_otzuv.cr5.setBackgroundColor(Main.theme_fon_color_day);
            car_otzuv.cr5.setTextColor(Main.theme_text_color_day);

            car_otzuv.b_car_rating_off.setBackgroundColor(Main.theme_fon_color_day);
            car_otzuv.b_car_rating_off.setTextColor(Main.theme_text_color_day);

            Drawable img_r1_off = getApplicationContext().getResources().getDrawable(R.drawable.img_rating1_off_day);
            Drawable img_r2_off = getApplicationContext().getResources().getDrawable(R.drawable.img_rating2_off_day);
            Drawable img_r3_off = getApplicationContext().getResources().getDrawable(R.drawable.img_rating3_off_day);
            Drawable img_r4_off = getApplicationContext().getResources().getDrawable(R.drawable.img_rating4_off_day);
            Drawable img_r5_off = getApplicationContext().getResources().getDrawable(R.drawable.img_rating5_off_day);
            car_otzuv.cr1.setCompoundDrawablesWithIntrinsicBounds(null, img_r1_off, null, null);
            car_otzuv.cr2.setCompoundDrawablesWithIntrinsicBounds(null, img_r2_off, null, null);
            car_otzuv.cr3.setCompoundDrawablesWithIntrinsicBounds(null, img_r3_off, null, null);
            car_otzuv.cr4.setCompoundDrawablesWithIntrinsicBounds(null, img_r4_off, null, null);
            car_otzuv.cr5.setCompoundDrawablesWithIntrinsicBounds(null, img_r5_off, null, null);

            car_otzuv.b_car_otzuv_log.setBackgroundResource(R.drawable.title_header_day);
            car_otzuv.b_car_otzuv_log.setTextColor(Main.theme_text_color_day);
            car_otzuv.b_car_otzuv_exit.setBackgroundResource(R.drawable.title_header_day);
            car_otzuv.b_car_otzuv_exit.setTextColor(Main.theme_text_color_day);
            car_otzuv.b_car_otzuv_send.setBackgroundResource(R.drawable.title_header_day);
            car_otzuv.b_car_otzuv_send.setTextColor(Main.theme_text_color_day);
            Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back_day);
            car_otzuv.b_car_otzuv_exit.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);
        } else {
            activity_car_otzuv.setBackgroundColor(Main.theme_fon_color_night);
            car_otzuv.car_otzuv_title.setBackgroundResource(R.drawable.title_header);
            car_otzuv.car_otzuv_title.setTextColor(Main.theme_text_color_night);
            car_otzuv.car_otzuv_title_rating.setTextColor(Main.theme_text_color_night);
            car_otzuv.car_otzuv_title_text.setTextColor(Main.theme_text_color_night);
            car_otzuv.car_otzuv_text.setBackgroundResource(R.drawable.text_bottom);
            car_otzuv.car_otzuv_text.setTextColor(Main.theme_text_color_night);
            car_otzuv.car_otzuv_text.setHintTextColor(Main.theme_hint_color_night);

            car_otzuv.cr1.setBackgroundColor(Main.theme_fon_color_night);
            car_otzuv.cr1.setTextColor(Main.theme_text_color_night);
            car_otzuv.cr2.setBackgroundColor(Main.theme_fon_color_night);
            car_otzuv.cr2.setTextColor(Main.theme_text_color_night);
            car_otzuv.cr3.setBackgroundColor(Main.theme_fon_color_night);
            car_otzuv.cr3.setTextColor(Main.theme_text_color_night);
            car_otzuv.cr4.setBackgroundColor(Main.theme_fon_color_night);
            car_otzuv.cr4.setTextColor(Main.theme_text_color_night);
            car_otzuv.cr5.setBackgroundColor(Main.theme_fon_color_night);
            car_otzuv.cr5.setTextColor(Main.theme_text_color_night);

            car_otzuv.b_car_rating_off.setBackgroundColor(Main.theme_fon_color_night);
            car_otzuv.b_car_rating_off.setTextColor(Main.theme_text_color_night);

            Drawable img_r1_off = getApplicationContext().getResources().getDrawable(R.drawable.img_rating1_off);
            Drawable img_r2_off = getApplicationContext().getResources().getDrawable(R.drawable.img_rating2_off);
            Drawable img_r3_off = getApplicationContext().getResources().getDrawable(R.drawable.img_rating3_off);
            Drawable img_r4_off = getApplicationContext().getResources().getDrawable(R.drawable.img_rating4_off);
            Drawable img_r5_off = getApplicationContext().getResources().getDrawable(R.drawable.img_rating5_off);
            car_otzuv.cr1.setCompoundDrawablesWithIntrinsicBounds(null, img_r1_off, null, null);
            car_otzuv.cr2.setCompoundDrawablesWithIntrinsicBounds(null, img_r2_off, null, null);
            car_otzuv.cr3.setCompoundDrawablesWithIntrinsicBounds(null, img_r3_off, null, null);
            car_otzuv.cr4.setCompoundDrawablesWithIntrinsicBounds(null, img_r4_off, null, null);
            car_otzuv.cr5.setCompoundDrawablesWithIntrinsicBounds(null, img_r5_off, null, null);

            car_otzuv.b_car_otzuv_log.setBackgroundResource(R.drawable.title_header);
            car_otzuv.b_car_otzuv_log.setTextColor(Main.theme_text_color_night);
            car_otzuv.b_car_otzuv_exit.setBackgroundResource(R.drawable.title_header);
            car_otzuv.b_car_otzuv_exit.setTextColor(Main.theme_text_color_night);
            car_otzuv.b_car_otzuv_send.setBackgroundResource(R.drawable.title_header);
            car_otzuv.b_car_otzuv_send.setTextColor(Main.theme_text_color_night);
            Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back);
            car_otzuv.b_car_otzuv_exit.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);
        }

        try {
            // If the intent has no extras, getExtras returns null and the catch leaves z_id
            // unchanged.
            car_otzuv.z_id=getIntent().getExtras().getString("z_id");
        } catch (Exception e) {
        }

        try {
            // getBoolean yields false when the key is absent, so the checkbox stays hidden unless
            // the caller passed true.
            car_otzuv.zakaz_close=getIntent().getExtras().getBoolean("zakaz_close");
            if (car_otzuv.zakaz_close) {
                car_otzuv.b_car_rating_off.setVisibility(View.VISIBLE);
            } else {
                car_otzuv.b_car_rating_off.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

        // The stored setting is an int: 0 leaves the checkbox clear and Main.my_zakaz_rating_off
        // false, and any other value ticks it and sets the flag true. This runs even when the
        // checkbox is hidden, so Main's flag is brought in line with the saved value on each
        // opening.
        int get_my_zakaz_rating_off=Main.settings.getInt("my_zakaz_rating_off",0);
        if (get_my_zakaz_rating_off==0) {car_otzuv.b_car_rating_off.setChecked(false);Main.my_zakaz_rating_off=false;}
        else {car_otzuv.b_car_rating_off.setChecked(true);Main.my_zakaz_rating_off=true;}

        // Replaced on each onCreate, so send_cmd_main reaches the latest instance. Any message
        // whose text contains close anywhere, for example "zakaz_close", finishes the activity;
        // other texts are ignored.
        main_handler=new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                String inMessage=msg.obj.toString();
                if (inMessage.indexOf("close")!=-1) {
                    finish();
                }
            }
        };

    }

    /**
     * Back and exit both just finish, returning to the previous screen without sending anything.
     */
    public void b_car_otzuv_back_click(View v) {
        finish();
    }

    public void b_car_otzuv_exit_click(View v) {
        finish();
    }

    /**
     * Mirrors the checkbox into Main.my_zakaz_rating_off and saves it as 1 when ticked or 0 when
     * cleared, the same encoding onCreate reads back.
     */
    public void b_car_rating_off_click(View v) {
        try {
            if (car_otzuv.b_car_rating_off.isChecked()) {
                Main.my_zakaz_rating_off=true;
                Main.save_param_my_zakaz_rating_off(1);
            } else {
                Main.my_zakaz_rating_off=false;
                Main.save_param_my_zakaz_rating_off(0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * z_close is sent as the text 1 or 0, taken from zakaz_close.
     */
    public void b_car_otzuv_send_click(View v) {
        String z_close="0";
        if (car_otzuv.zakaz_close) {
            z_close="1";
        }
        // Refuses to send only when the text is empty and no star is chosen at the same time, so
        // either one alone is enough. The warning appears in the current language and the screen
        // stays open.
        if (car_otzuv.car_otzuv_text.getText().length()==0 && car_otzuv.rating==0) {
            if (Main.my_lang==0) {
                Main.show_message("Введите отзыв или поставьте оценку");
            }
            if (Main.my_lang==1) {
                Main.show_message("Введіть відгук чи поставте оцінку");
            }
            return;
        }
        try {
            // The review is cleaned before it goes between the otzuv tags, so no line break ends
            // up in the command.
            String msg=correct_str(car_otzuv.car_otzuv_text.getText().toString());
            // Builds the command as its name, a bar, then tagged fields. Example: rating 4, text
            // "good\nride", z_id "17" and zakaz_close true give
            // set_car_client_otzuv|<rating>4</rating><otzuv>good
            // ride</otzuv><z_id>17</z_id><z_close>1</z_close>. With no star chosen the rating tag
            // holds 0.
            String msg1="set_car_client_otzuv|<rating>"+Integer.toString(car_otzuv.rating)+"</rating><otzuv>"+msg+"</otzuv><z_id>"+car_otzuv.z_id+"</z_id><z_close>"+z_close+"</z_close>";
            Main.send_cmd(msg1);
        } catch (Exception e) {
        }
        // Sending and the confirmation each have their own try, so an exception in either still
        // lets finish run below.
        try {
            if (Main.my_lang==0) {
                Main.show_message("Отзыв успешно отправлен");
            }
            if (Main.my_lang==1) {
                Main.show_message("Відгук успішно відправлений");
            }
        } catch (Exception e) {
        }
        // Closes the screen after a send attempt; the early return above is the only path that
        // keeps it open.
        finish();
    }

    public void b_car_otzuv_log_click(View v) {
        return;
    }

    /**
     * Each star click stores its number in the shared rating that the send click reads, then
     * redraws the stars. Clicking a lower star after a higher one lowers the rating and unlights
     * the stars above it.
     */
    public void cr1_click(View v) {
        rating=1;
        set_rating(rating);
    }

    public void cr2_click(View v) {
        rating=2;
        set_rating(rating);
    }

    public void cr3_click(View v) {
        rating=3;
        set_rating(rating);
    }

    public void cr4_click(View v) {
        rating=4;
        set_rating(rating);
    }

    public void cr5_click(View v) {
        rating=5;
        set_rating(rating);
    }

    /**
     * One static player shared by both playback methods, so starting one clip stops any clip
     * already playing.
     */
    public static MediaPlayer mp;

    /**
     * Stops and releases the previous player before creating a new one, which frees its native
     * resources and keeps one clip playing at a time. The new player plays the raw clip
     * car_otzuv_ru with both channels at Main.media_volume_level.
     */
    public void play_otzuv_ru() {
        if (car_otzuv.mp!=null) {
            car_otzuv.mp.stop();
            car_otzuv.mp.release();
            car_otzuv.mp = null;
        }
        // MediaPlayer.create returns a player that is already prepared, so start can follow
        // without a prepare call.
        car_otzuv.mp=MediaPlayer.create(this,R.raw.car_otzuv_ru);
        car_otzuv.mp.setVolume(Main.media_volume_level,Main.media_volume_level);
        car_otzuv.mp.start();
    }

    /**
     * Works like play_otzuv_ru but plays the car_otzuv_ua clip through the same shared player.
     */
    public void play_otzuv_ua() {
        if (car_otzuv.mp!=null) {
            car_otzuv.mp.stop();
            car_otzuv.mp.release();
            car_otzuv.mp = null;
        }
        car_otzuv.mp=MediaPlayer.create(this,R.raw.car_otzuv_ua);
        car_otzuv.mp.setVolume(Main.media_volume_level,Main.media_volume_level);
        car_otzuv.mp.start();
    }

}
