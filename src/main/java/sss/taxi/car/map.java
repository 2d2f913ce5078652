/*
 * Shows a map bitmap that the user drags with one finger, zooms with a two-finger pinch and
 * rotates with three or more fingers. The view state it changes (offset, scale, heading) lives in
 * static fields of Main, and Main.repaint_map is called after every change. onCreate applies the
 * theme before inflating the layout, then binds the views to static fields, colours them and
 * installs the touch listener and map_handler. onStart and onResume raise the active flags, and
 * onResume also rebuilds the drawing bitmap. The buttons open the address search, request or clear
 * a route, reset the view or step the zoom.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class map extends Activity {

    /**
     * Set true in onStart and onResume and false in onStop, mirrored into Main.map_open_old, so
     * other code can tell whether this screen is showing.
     */
    public static boolean active = false;
    /**
     * Heading in degrees copied from Main.gps_direction on each move event and used to rotate
     * touch points before the drag delta is taken.
     */
    public static int direct = 0;
    /**
     * Main.map_x and map_y as they were at finger down; each move event adds the whole drag to
     * these, so deltas never pile up.
     */
    public static int map_temp_x = 0, map_temp_y = 0;
    public static int map_down_x = 0, map_down_y = 0;
    /**
     * Raw finger positions from the latest move and the first down, plus their copies rotated by
     * direct.
     */
    public static int map_move_x = 0, map_move_y = 0;
    public static int map_down_x_r = 0, map_down_y_r = 0;
    public static int map_move_x_r = 0, map_move_y_r = 0;
    public static int map_up_x = 0, map_up_y = 0;
    /**
     * Drag delta in map units: rotated screen delta divided by Main.map_scale.
     */
    public static int mx = 0, my = 0;
    public static int map_center_x = 0, map_center_y = 0;
    public static int map_grad_x1 = 0, map_grad_y1 = 0;
    public static int map_grad_x2 = 0, map_grad_y2 = 0;
    /**
     * Positions of the first two pointers during a pinch; only the x gap between them is used for
     * zooming.
     */
    public static int map_x1 = 0, map_y1 = 0, map_x2 = 0, map_y2 = 0;
    public static int map_x1_down = 0, map_y1_down = 0, map_x2_down = 0, map_y2_down = 0;
    /**
     * Pinch baseline, the x gap between two fingers in pixels; 0 means no baseline yet. It is
     * cleared on finger up and after each zoom step.
     */
    public static int scale = 0;
    public static int step = 0;
    /**
     * Rotation baseline, the angle in degrees of the line between the first two pointers; 0 means
     * no baseline, so a real angle of exactly 0 also counts as none.
     */
    public static int grad = 0;

    /**
     * View references are static; onCreate fills them and onDestroy clears them only while they
     * still point into this instance's layout.
     */
    public static ImageView mapview;
    public static Button map_title;
    public static RelativeLayout map_Form;
    public static Button b_test1;
    public static Button b_test2;
    public static Button b_test3;
    public static Button b_map_min;
    public static Button b_map_max;
    public static Handler map_handler, main_handler;
    public static Message map_message, main_message;

    @Override
    public void onStart() {
        // Flags are raised before the repaint so Main sees the map as open; any exception from
        // repaint is dropped so the lifecycle call still finishes.
        super.onStart();

        map.active = true;
        Main.map_open_old = true;
        try
        {
            Main.repaint_map();
        } catch (Exception e) {}
    }

    @Override
    public void onStop() {
        super.onStop();

        // Flags are lowered before the repaint so Main redraws with the map marked closed.
        map.active = false;
        Main.map_open_old = false;
        try
        {
            Main.repaint_map();
        } catch (Exception e) {}
    }

    @Override
    protected void onDestroy() {
        // Drops the shared references only if they still belong to this instance's view tree.
        if (map_Form != null && map_Form == findViewById(R.id.map_Form)) {
            if (map_handler != null) {
                // Drops queued messages, so a pending "close" cannot reach handleMessage and call
                // finish after this activity is destroyed.
                map_handler.removeCallbacksAndMessages(null);
            }
            map_handler = null;
            mapview = null;
            map_title = null;
            map_Form = null;
            b_test1 = null;
            b_test2 = null;
            b_test3 = null;
            b_map_min = null;
            b_map_max = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        map.active = true;
        Main.map_open_old = true;
        try
        {
            // The drawing bitmap is rebuilt on every resume at the current display size, so after
            // a rotation it matches the new width and height. At 720x1280 with ARGB_8888 (4 bytes
            // per pixel) it takes 3,686,400 bytes.
            Main.screen_width = getWindowManager().getDefaultDisplay().getWidth();
            Main.screen_height = getWindowManager().getDefaultDisplay().getHeight();
            Main.bitmap = Bitmap.createBitmap(Main.screen_width, Main.screen_height, Bitmap.Config.ARGB_8888);
            Main.canvas = new Canvas(Main.bitmap);
            Main.ob = new BitmapDrawable(Main.bitmap);
            Main.repaint_map();
        } catch (Exception e) {}
    }

    /**
     * Back does nothing here; the screen closes through b_test1_click or a "close" message to
     * map_handler.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Opens the message screen, passing the title and text as the extras "msg_title" and
     * "msg_text".
     */
    public void show_msg(String p_title, String p_text){
        Intent intent = new Intent(map.this, message.class);
        intent.putExtra("msg_title", p_title);
        intent.putExtra("msg_text", p_text);
        startActivity(intent);
    }

    /**
     * Picks one of 36 styles from Main.font_size (1 to 18) and Main.font_bold. Size 2 maps to the
     * unnumbered AppTheme pair, and any other size keeps the default theme. setTheme only affects
     * views inflated after it, so onCreate calls this before setContentView.
     */
    public void load_theme() {
        if (Main.font_size == 1) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme1);
            } else {
                setTheme(R.style.AppTheme1Bold);
            }
        }

        if (Main.font_size == 2) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme);
            } else {
                setTheme(R.style.AppThemeBold);
            }
        }

        if (Main.font_size == 3) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme3);
            } else {
                setTheme(R.style.AppTheme3Bold);
            }
        }

        if (Main.font_size == 4) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme4);
            } else {
                setTheme(R.style.AppTheme4Bold);
            }
        }

        if (Main.font_size == 5) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme5);
            } else {
                setTheme(R.style.AppTheme5Bold);
            }
        }

        if (Main.font_size == 6) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme6);
            } else {
                setTheme(R.style.AppTheme6Bold);
            }
        }

        if (Main.font_size == 7) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme7);
            } else {
                setTheme(R.style.AppTheme7Bold);
            }
        }

        if (Main.font_size == 8) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme8);
            } else {
                setTheme(R.style.AppTheme8Bold);
            }
        }

        if (Main.font_size == 9) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme9);
            } else {
                setTheme(R.style.AppTheme9Bold);
            }
        }

        if (Main.font_size == 10) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme10);
            } else {
                setTheme(R.style.AppTheme10Bold);
            }
        }

        if (Main.font_size == 11) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme11);
            } else {
                setTheme(R.style.AppTheme11Bold);
            }
        }

        if (Main.font_size == 12) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme12);
            } else {
                setTheme(R.style.AppTheme12Bold);
            }
        }

        if (Main.font_size == 13) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme13);
            } else {
                setTheme(R.style.AppTheme13Bold);
            }
        }

        if (Main.font_size == 14) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme14);
            } else {
                setTheme(R.style.AppTheme14Bold);
            }
        }

        if (Main.font_size == 15) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme15);
            } else {
                setTheme(R.style.AppTheme15Bold);
            }
        }

        if (Main.font_size == 16) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme16);
            } else {
                setTheme(R.style.AppTheme16Bold);
            }
        }

        if (Main.font_size == 17) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme17);
            } else {
                setTheme(R.style.AppTheme17Bold);
            }
        }

        if (Main.font_size == 18) {
            if (Main.font_bold == false) {
                setTheme(R.style.AppTheme18);
            } else {
                setTheme(R.style.AppTheme18Bold);
            }
        }

    }

    /**
     * Sets button and title labels for my_lang 0 or 1; any other value keeps the layout text. The
     * b_test2 label also serves as state, because b_test2_click checks it for "Маршрут". For
     * my_lang 0, onCreate overwrites the title set here.
     */
    public void load_lang() {
        if (Main.my_lang == 0) {
            b_test1.setText("Назад");
            b_test2.setText("Маршрут");
            map_title.setText("Найти");
        }

        if (Main.my_lang == 1) {
            b_test1.setText("Назад");
            b_test2.setText("Маршрут");
            map_title.setText("Пошук");
        }
    }

    // Rotates the point (x, y) by phi degrees around the screen centre and returns the new x.
    public static int get_x(int x, int y, int phi) {
        // Integer division happens before widening, so an odd width such as 721 gives a centre of
        // 360.0.
        double d1 = Main.screen_width/2;
        double d2 = Main.screen_height/2;

        double a = phi*Math.PI/180;

        double x1 = x;
        double y1 = y;

        // Standard 2D rotation about the centre. Example: screen 720x1280 (centre 360,640), point
        // (460,640), phi 90 gives xn = -1*0 + 0*100 + 360 = 360 and yn = 0*0 + 1*100 + 640 = 740.
        double xn = (-Math.sin(a)*(y1-d2)) + (Math.cos(a)*(x1-d1)) + d1;
        double yn = (Math.cos(a)*(y1-d2)) + (Math.sin(a)*(x1-d1)) + d2;

        int x2 = (int)Math.round(xn);

        return x2;
    }

    // Rotates the point (x, y) by phi degrees around the screen centre and returns the new y.
    public static int get_y(int x, int y, int phi) {
        double d1 = Main.screen_width/2;
        double d2 = Main.screen_height/2;

        double a = phi*Math.PI/180;

        double x1 = x;
        double y1 = y;

        // Same rotation as get_x, but only yn is rounded and returned; the example above gives
        // 740.
        double xn = (-Math.sin(a)*(y1-d2)) + (Math.cos(a)*(x1-d1)) + d1;
        double yn = (Math.cos(a)*(y1-d2)) + (Math.sin(a)*(x1-d1)) + d2;

        int y2 = (int)Math.round(yn);

        return y2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView so the chosen style applies to the inflated views.
        load_theme();
        Main.help_count = 0;
        setContentView(R.layout.activity_map);
        // Keeps the display on while the map is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            // screen_type 0 follows the sensor, 1 forces landscape and 2 forces portrait; other
            // values keep the manifest orientation.
            if (Main.screen_type==0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            if (Main.screen_type==1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            if (Main.screen_type==2) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {}

        // These lookups must precede load_lang and the colouring below, which dereference the
        // static fields.
        map_Form = (RelativeLayout) findViewById(R.id.map_Form);
        b_test1 = (Button) findViewById(R.id.b_test1);
        b_test2 = (Button) findViewById(R.id.b_test2);
        b_test3 = (Button) findViewById(R.id.b_test3);
        b_map_min = (Button) findViewById(R.id.b_map_min);
        b_map_max = (Button) findViewById(R.id.b_map_max);
        map_title = (Button) findViewById(R.id.map_title);
        mapview = (ImageView) findViewById(R.id.mapview);

        try {
            load_lang();
        } catch (Exception e) {}

        // Day and night differ in background colour, button background drawable, text colour and
        // the top icons of the reset and zoom buttons.
        if (Main.Theme_Day==true) {
            map_Form.setBackgroundColor(Main.theme_fon_color_day);
            map_title.setBackgroundResource(R.drawable.title_header_day);
            map_title.setTextColor(Main.theme_text_color_day);
            b_test1.setBackgroundResource(R.drawable.title_header_day);
            b_test1.setTextColor(Main.theme_text_color_day);
            b_test2.setBackgroundResource(R.drawable.title_header_day);
            b_test2.setTextColor(Main.theme_text_color_day);
            b_test3.setBackgroundResource(R.drawable.title_header_day);
            b_test3.setTextColor(Main.theme_text_color_day);
            b_map_max.setBackgroundResource(R.drawable.title_header_day);
            b_map_max.setTextColor(Main.theme_text_color_day);
            b_map_min.setBackgroundResource(R.drawable.title_header_day);
            b_map_min.setTextColor(Main.theme_text_color_day);

            Drawable img_b_test3 = getApplicationContext().getResources().getDrawable(R.drawable.b_map_32_day);
            b_test3.setCompoundDrawablesWithIntrinsicBounds(null, img_b_test3, null, null);
            Drawable img_b_map_min = getApplicationContext().getResources().getDrawable(R.drawable.map_min2_day);
            b_map_min.setCompoundDrawablesWithIntrinsicBounds(null, img_b_map_min, null, null);
            Drawable img_b_map_max = getApplicationContext().getResources().getDrawable(R.drawable.map_max2_day);
            b_map_max.setCompoundDrawablesWithIntrinsicBounds(null, img_b_map_max, null, null);
        } else {
            map_Form.setBackgroundColor(Main.theme_fon_color_night);
            map_title.setBackgroundResource(R.drawable.title_header);
            map_title.setTextColor(Main.theme_text_color_night);
            b_test1.setBackgroundResource(R.drawable.title_header);
            b_test1.setTextColor(Main.theme_text_color_night);
            b_test2.setBackgroundResource(R.drawable.title_header);
            b_test2.setTextColor(Main.theme_text_color_night);
            b_test3.setBackgroundResource(R.drawable.title_header);
            b_test3.setTextColor(Main.theme_text_color_night);
            b_map_max.setBackgroundResource(R.drawable.title_header);
            b_map_max.setTextColor(Main.theme_text_color_night);
            b_map_min.setBackgroundResource(R.drawable.title_header);
            b_map_min.setTextColor(Main.theme_text_color_night);

            Drawable img_b_test3 = getApplicationContext().getResources().getDrawable(R.drawable.b_map_32);
            b_test3.setCompoundDrawablesWithIntrinsicBounds(null, img_b_test3, null, null);
            Drawable img_b_map_min = getApplicationContext().getResources().getDrawable(R.drawable.map_min2);
            b_map_min.setCompoundDrawablesWithIntrinsicBounds(null, img_b_map_min, null, null);
            Drawable img_b_map_max = getApplicationContext().getResources().getDrawable(R.drawable.map_max2);
            b_map_max.setCompoundDrawablesWithIntrinsicBounds(null, img_b_map_max, null, null);
        }

        mapview.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Stores the start point and map offset; every later move computes position
                    // from these.
                    case MotionEvent.ACTION_DOWN:
                        try {
                            map_down_x = (int)event.getX();
                            map_down_y = (int)event.getY();
                            map_temp_x = Main.map_x;
                            map_temp_y = Main.map_y;
                        } catch (Exception e) {}
                        break;
                    // Clearing both baselines lets the next gesture start fresh and unblocks
                    // one-finger panning. The release point is stored but not read here.
                    case MotionEvent.ACTION_UP:
                        try {
                            scale = 0;
                            grad = 0;
                            map_up_x = (int)event.getX();
                            map_up_y = (int)event.getY();
                        } catch (Exception e) {}
                        break;
                    case MotionEvent.ACTION_MOVE:
                        try {
                            map_move_x = (int)event.getX();
                            map_move_y = (int)event.getY();

                            direct = Main.gps_direction;

                            // Rotating both points by the current heading turns a screen drag into
                            // map axes when the map is drawn rotated.
                            map_move_x_r = get_x(map_move_x, map_move_y, direct);
                            map_move_y_r = get_y(map_move_x, map_move_y, direct);
                            map_down_x_r = get_x(map_down_x, map_down_y, direct);
                            map_down_y_r = get_y(map_down_x, map_down_y, direct);

                            // Example: heading 0, down at (100,100), move to (160,130) gives mx 60
                            // and my 30; at map_scale 2 these become 30 and 15 map units.
                            mx = (map_move_x_r - map_down_x_r);
                            my = (map_move_y_r - map_down_y_r);

                            mx = (int)Math.round(mx*(1/Main.map_scale));
                            my = (int)Math.round(my*(1/Main.map_scale));

                            // One finger pans only when no pinch or rotate baseline is set, so
                            // lifting one finger of a multi-finger gesture does not make the map
                            // jump.
                            if (event.getPointerCount()==1) {
                                if ((scale==0)&&(grad==0)) {
                                    // Both branches come to map_temp_x + mx; the same holds for y
                                    // below.
                                    if (mx>0) {
                                        Main.map_x = map_temp_x + Math.abs(mx);
                                    } else {
                                        Main.map_x = map_temp_x - Math.abs(mx);
                                    }
                                    if (my>0) {
                                        Main.map_y = map_temp_y + Math.abs(my);
                                    } else {
                                        Main.map_y = map_temp_y - Math.abs(my);
                                    }
                                }
                            }

                            // With three or more fingers, each move where the angle between
                            // pointers 0 and 1 differs from the baseline turns Main.gps_direction
                            // by 5 degrees, then takes the new angle as the baseline. The event is
                            // skipped if any of the first three pointers reports x exactly 0.
                            if (event.getPointerCount()>=3) {
                                map_grad_x1 = (int)event.getX(0);
                                map_grad_y1 = (int)event.getY(0);
                                map_grad_x2 = (int)event.getX(1);
                                map_grad_y2 = (int)event.getY(1);

                                if ((event.getX(0)!=0)&&(event.getX(1)!=0)&&(event.getX(2)!=0)) {
                                    double xDiff = event.getX(0) - event.getX(1);
                                    double yDiff = event.getY(0) - event.getY(1);

                                    // atan2 gives -180 to 180 degrees and the cast drops the
                                    // fraction; for example, xDiff 100 and yDiff 100 give 45.
                                    int rotate = ((int)Math.toDegrees(Math.atan2(yDiff, xDiff)));
                                    if (grad==0) {
                                        grad = rotate;
                                    } else if (grad!=rotate) {
                                        if (grad > rotate) {
                                            // Heading wraps as follows: 360 + 5 = 365 becomes 0,
                                            // and 0 - 5 = -5 becomes 360, so both 0 and 360 can
                                            // occur.
                                            Main.gps_direction = Main.gps_direction + 5;
                                            if (Main.gps_direction>360) {
                                                Main.gps_direction = 0;
                                            }
                                        } else {
                                            Main.gps_direction = Main.gps_direction - 5;
                                            if (Main.gps_direction<0) {
                                                Main.gps_direction = 360;
                                            }
                                        }
                                        grad = rotate;
                                    }
                                }
                            }

                            // A pinch zooms one step each time the x gap moves 30 px or more from
                            // the baseline, then re-baselines. Example: baseline 200, now 165, a
                            // change of 35 with the fingers closer, so zoom out by 0.15. Vertical
                            // pinches barely change the x gap.
                            if (event.getPointerCount()==2) {
                                map_x1 = (int)event.getX(0);
                                map_y1 = (int)event.getY(0);
                                map_x2 = (int)event.getX(1);
                                map_y2 = (int)event.getY(1);

                                if (scale==0) {
                                    scale = Math.abs(map_x1 - map_x2);
                                } else {
                                    if (scale > Math.abs(map_x1 - map_x2)) {
                                        if (Math.abs(scale - Math.abs(map_x1 - map_x2))>=30) {
                                            scale = 0;
                                            // Same limits as the zoom buttons: starting from 1 the
                                            // scale stops near 0.10 going out and near 2.05 going
                                            // in, so it stays positive for the division above.
                                            if (Main.map_scale > 0.15f) {
                                                Main.map_scale = Main.map_scale - 0.15f;
                                            } else {
                                                if (Main.my_lang == 0)
                                                    Main.show_message("Карта максимально отдаленна.");
                                                if (Main.my_lang == 1)
                                                    Main.show_message("Карта максимально віддалена.");
                                            }
                                        }
                                    } else {
                                        if (Math.abs(scale - Math.abs(map_x1 - map_x2))>=30) {
                                            scale = 0;
                                            if (Main.map_scale < 2.0f) {
                                                Main.map_scale = Main.map_scale + 0.15f;
                                            } else {
                                                if (Main.my_lang == 0)
                                                    Main.show_message("Карта максимально приближена.");
                                                if (Main.my_lang == 1)
                                                    Main.show_message("Карта максимально наближена.");
                                            }
                                        }
                                    }
                                }
                            }

                            // Redraws after every move event, including ones that changed nothing.
                            Main.repaint_map();
                        } catch (Exception e) {}
                        break;
                    default:
                        break;
                }

                return true;
            }
        });

        // Created on the UI thread in onCreate. A message is ignored unless obj's text contains
        // "close", and then the activity finishes. Senders must set a non-null obj, because
        // toString is called on it.
        map_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String resp = msg.obj.toString();
                if ((resp.length() == 0) || (resp.indexOf("close") == -1)) {
                    return;
                }
                finish();
            }
        };

        // When route data exists, the button shows a clear label. That label lacks "Маршрут", so
        // the next click takes the clearing branch of b_test2_click.
        if (Main.path_x1 != null && Main.my_lang == 0) {
            b_test2.setText("Очистить");
        }

        if (Main.path_x1 != null && Main.my_lang == 1) {
            b_test2.setText("Очистити");
        }

        // Sets the final title, replacing the one set by load_lang.
        if(Main.my_lang==0) {
            map_title.setText("Поиск");
        }
        if(Main.my_lang==1) {
            map_title.setText("Пошук");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.map, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void b_map_title_click(View view) {
        // Opens the address search only if it is not already showing, and passes Main.p_city_list
        // as "p_city".
        if (address.active == false) {
            Intent intent = new Intent(map.this, address.class);
            intent.putExtra("p_city", Main.p_city_list);
            startActivity(intent);
        }
    }

    public void b_test1_click(View view) {
        this.finish();
    }

    public void b_test2_click(View view) {
        // The branch depends on the button label: "Маршрут" requests a route, and any other label
        // clears the drawn data.
        if (b_test2.getText().toString().indexOf("Маршрут")>-1) {
            // Treats any latitude or longitude of 0 or below as no position fix.
            if ((Main.lat_pos > 0) && (Main.lon_pos > 0)) {
                if(Main.my_lang==0) {
                    map_title.setText("Загрузка маршрута...");
                }
                if(Main.my_lang==1) {
                    map_title.setText("Завантаження маршруту...");
                }
                // Sends a pipe-separated command, for example "get_my_path_map|50.45|30.52", and
                // leaves the label unchanged here.
                Main.send_cmd("get_my_path_map|" + Double.toString(Main.lat_pos) + "|" + Double.toString(Main.lon_pos));
            } else {
                if(Main.my_lang==0) {
                    map_title.setText("Поиск");
                }
                if(Main.my_lang==1) {
                    map_title.setText("Пошук");
                }

                if (Main.my_lang == 0)
                    Main.show_message("Спутники не найдены.");
                if (Main.my_lang == 1)
                    Main.show_message("Супутники не знайдені.");
            }
        } else {
            // Drops every route, highlight, point and car array so the next repaint draws none of
            // them, then restores the "Маршрут" label in both languages.
            if (Main.path_x1 != null) {
                Main.path_x1 = null;
            }
            if (Main.path_y1 != null) {
                Main.path_y1 = null;
            }
            if (Main.path_x2 != null) {
                Main.path_x2 = null;
            }
            if (Main.path_y2 != null) {
                Main.path_y2 = null;
            }
            if (Main.high_x1 != null) {
                Main.high_x1 = null;
            }
            if (Main.high_y1 != null) {
                Main.high_y1 = null;
            }
            if (Main.high_x2 != null) {
                Main.high_x2 = null;
            }
            if (Main.high_y2 != null) {
                Main.high_y2 = null;
            }
            if (Main.points_x != null) {
                Main.points_x = null;
            }
            if (Main.points_y != null) {
                Main.points_y = null;
            }

            if (Main.cars_x != null) {
                Main.cars_x = null;
            }
            if (Main.cars_y != null) {
                Main.cars_y = null;
            }
            if (Main.cars_name != null) {
                Main.cars_name = null;
            }
            if (Main.cars_status != null) {
                Main.cars_status = null;
            }

            b_test2.setText("Маршрут");
        }

        // Runs after both branches, so the title change or the cleared data shows at once.
        Main.repaint_map();

    }

    public void b_test3_click(View view) {
        // Resets the pan offset to 0,0 and the zoom to 1, the value from which the ±0.15 steps
        // reach their limits.
        Main.map_x = 0;
        Main.map_y = 0;
        Main.map_scale = 1;
        Main.repaint_map();
    }

    public void b_map_min_click(View view) {
        // One step out is 0.15. From 1, six steps reach about 0.10, below the 0.15 threshold, so
        // further presses only show the message.
        if (Main.map_scale > 0.15f) {
            Main.map_scale = Main.map_scale - 0.15f;
            Main.repaint_map();
        } else {
            if (Main.my_lang == 0)
                Main.show_message("Карта максимально отдаленна.");
            if (Main.my_lang == 1)
                Main.show_message("Карта максимально віддалена.");
        }
    }

    public void b_map_max_click(View view) {
        // One step in is 0.15. From 1, seven steps reach about 2.05, so further presses only show
        // the message.
        if (Main.map_scale < 2.0f) {
            Main.map_scale = Main.map_scale + 0.15f;
            Main.repaint_map();
        } else {
            if (Main.my_lang == 0)
                Main.show_message("Карта максимально приближена.");
            if (Main.my_lang == 1)
                Main.show_message("Карта максимально наближена.");
        }
    }

    public void show_map_google() {
        // Opens the map_google screen; any exception from startActivity is dropped.
        try {
            Intent intent = new Intent(map.this, map_google.class);
            startActivity(intent);
        } catch (Exception ex) {

        }
    }

    public void b_map_cars_click(View view) {
    }
}
