/*
 * Shows the driver's profile as a themed, scrollable list and turns taps on its rows into info
 * dialogs, edit requests, phone calls or commands. On creation the screen applies a theme and
 * orientation from settings in Main, binds its views and colours, and then calls load_list_main.
 * That method reads fields from Main.car_profile_xml into two parallel arrays of labels and icons,
 * builds a SimpleAdapter whose rows render HTML through the inner tag handler and image getter,
 * and attaches a click listener that dispatches on row position. Edit requests go through a
 * text-input dialog and are sent as one pipe-delimited string via Main.send_cmd.
 */
package sss.taxi.car;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.XMLReader;

/**
 * Activity for the profile screen; nearly all of its state is held in public static fields, so the
 * most recently created instance's views and arrays are the ones these fields point to.
 */
public class car_profile extends Activity {

    /**
     * Visibility flag that can be read without an instance: set true in onStart and onResume,
     * false in onStop.
     */
    public static boolean active = false;

    /**
     * Bound in onCreate by findViewById; load_lang and the theme colouring in onCreate both depend
     * on these being assigned first.
     */
    public static RelativeLayout Car_Profile_Form;
    public static Button car_profile_title, b_car_profile_back, b_car_profile_save;

    public static Handler main_handler;
    public static Message main_message;

    public static SimpleAdapter sound_adapter;
    /**
     * Row labels and row icons, index-aligned: entry i of name_list is drawn with entry i of
     * icon_list, and the click listener in load_list_main relies on the same order, so adding or
     * moving a row means changing both arrays and the position dispatch together.
     */
    public static String[] name_list;
    public static int[] icon_list;
    /**
     * The list that shows the profile rows; bound in onCreate and given its adapter and click
     * listener in load_list_main.
     */
    public static ListView profile_list;

    /**
     * The adapter installed by load_list_main; the click listener acts only while profile_list
     * still uses this exact adapter instance.
     */
    public static SimpleAdapter main_adapter;

    /**
     * onStart and onResume both raise the active flag, so it is true again after returning to the
     * screen; only onStop clears it.
     */
    @Override
    public void onStart() {
        super.onStart();
        car_profile.active = true;
    }


    @Override
    public void onStop() {
        super.onStop();
        car_profile.active = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        car_profile.active = true;
    }

    /**
     * Picks one of 36 themes from Main.font_size (1 to 18) and Main.font_bold. It must run before
     * setContentView, as onCreate does, because a theme set later does not restyle views already
     * inflated. A font_size outside 1 to 18 matches no branch and the activity keeps its default
     * theme.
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
     * Places a direct call to the given number, or asks for the CALL_PHONE permission if it is not
     * yet granted.
     */
    public void call_phone_show(String phoneNumber) {
        try {
            // Without the permission, the request is made with request code 1 and no call is
            // placed on this tap; the user has to tap the row again after granting it.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        1);
                Log.d(">>>>>>>ERROR", "Permission IMEI Not Granted");
            } else
            {
                // ACTION_CALL dials immediately rather than opening the dialer, which is why the
                // CALL_PHONE permission is checked first; the profile screen then closes.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + phoneNumber));
                startActivity(callIntent);
                finish();

            }
        } catch (Exception e) {
            // Any exception while checking the permission or starting the call, for example no
            // activity able to handle the intent, ends here and only a message is shown.
            Main.show_message("Ошибка набора.");
        } ;

    }


    /**
     * Shows a title-less dialog holding the given HTML text and one dismiss button, coloured for
     * the current day or night theme.
     */
    public void show_info(String info) {
        String f_color = "white";
        if (Main.Theme_Day) {
            f_color = "black";
        }
        String m_message = "";
        String b_yes = "";

        // Both language branches build the same message and button label; if Main.my_lang is
        // neither 0 nor 1, the message and the button label stay empty.
        if (Main.my_lang == 0) {
            m_message = "<font color=" + f_color + ">" + info + "</font>";
            b_yes = "OK";
        }
        if (Main.my_lang == 1) {
            m_message = "<font color=" + f_color + ">" + info + "</font>";
            b_yes = "OK";
        }
        AlertDialog alertDialog1;

        // The Holo light or dark dialog theme is chosen to match Main.Theme_Day, and the font
        // colour above is the opposite of the dialog background: black text by day, white by
        // night.
        if (Main.Theme_Day) {
            alertDialog1 = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).create();
        } else {
            alertDialog1 = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK).create();
        }

        // requestWindowFeature has to be called before the dialog is shown; any failure here is
        // ignored and the dialog just keeps its title area.
        try {
            alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
        } ;
        // The message is parsed as HTML, so the <br> tags that callers pass become line breaks and
        // the font tag sets the colour.
        alertDialog1.setMessage(Html.fromHtml(m_message));
        // setButton2 fills the negative-button slot; clicking it cancels the dialog.
        alertDialog1.setButton2(b_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // The message view and buttons are styled only after show(), because findViewById and
        // getButton return views only once the dialog has been created; the try ignores any view
        // that is missing.
        alertDialog1.show();
        alertDialog1.setCanceledOnTouchOutside(false);

        try {
            TextView messageText = (TextView) alertDialog1.findViewById(android.R.id.message);
            messageText.setGravity(Gravity.CENTER);
            messageText.setTextSize(20);
            alertDialog1.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(22);
            alertDialog1.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(22);
        } catch (Exception e) {
        } ;

    }

    /**
     * Sets the screen title for language 0 or 1; any other value leaves the title text from the
     * layout. It needs car_profile_title to be bound already.
     */
    public void load_lang() {
        if (Main.my_lang == 0) {
            car_profile_title.setText("Профиль");
        }

        if (Main.my_lang == 1) {
            car_profile_title.setText("Профіль");

        }

    }

    /**
     * Flattens a string to one line by turning newlines, tabs and carriage returns into spaces.
     * replaceAll takes a regular expression, so the doubled-backslash patterns match the same
     * control characters as the plain ones. Example: "a\r\nb" first becomes "a\r b" and then "a
     * b" with two spaces, so a CRLF pair yields two spaces. Leading and trailing spaces are kept,
     * not trimmed.
     */
    public static String correct_str(String msg) {
        msg = msg.replaceAll("\n", " ");
        msg = msg.replaceAll("\t", " ");
        msg = msg.replaceAll("\\n", " ");
        msg = msg.replaceAll("\\t", " ");
        msg = msg.replaceAll("\r", " ");
        msg = msg.replaceAll("\\r", " ");
        msg = msg.replaceAll("\r\n", " ");
        msg = msg.replaceAll("\\r\\n", " ");

        return msg;
    }


    /**
     * Opens a multi-line text dialog and sends the entered text as a change request; cmd selects
     * the field: 1 for phone, 2 for car information, 3 for full name. Other cmd values show no
     * empty-input prompt and send the text with an empty prefix.
     */
    public void show_new_message(int cmd) {
        String b_ok = "";
        String b_cancel = "";
        try {
            if (Main.my_lang == 0) {
                b_ok = "Изменить";
                b_cancel = "Отмена";
            }
            if (Main.my_lang == 1) {
                b_ok = "Змінити";
                b_cancel = "Відміна";
            }

            AlertDialog alertDialog2;

            if (Main.Theme_Day) {
                alertDialog2 = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).create();
            } else {
                alertDialog2 = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK).create();
            }


            // The input field's colours are set by hand to match the day or night dialog theme.
            final EditText input = new EditText(this);
            if (Main.Theme_Day) {
                input.setBackgroundColor(Color.WHITE);
                input.setTextColor(Color.BLACK);
            } else {
                input.setBackgroundColor(Color.rgb(40, 40, 40));
                input.setTextColor(Color.WHITE);
            }

            input.setPadding(15, 15, 15, 15);
            // A fixed five-line, multi-line field with text anchored top-left, so longer requests
            // can be typed; line breaks are removed later by correct_str.
            input.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            input.setSingleLine(false);
            input.setLines(5);
            input.setMaxLines(5);
            input.setGravity(Gravity.LEFT | Gravity.TOP);


            alertDialog2.setView(input);
            // setButton fills the positive slot; like any AlertDialog button, it closes the dialog
            // after this handler runs, including when the input turns out to be empty.
            alertDialog2.setButton(b_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    String message_text = input.getText().toString();
                    // The text is made single-line before the length check, so input made only of
                    // line breaks becomes empty and is rejected, while input made only of spaces
                    // still has length and is sent.
                    message_text = correct_str(message_text);
                    // For empty input, only a prompt matching cmd and the language is shown and
                    // nothing is sent.
                    if (message_text.length() == 0) {

                        if (Main.my_lang == 0) {
                            if (cmd == 1) {
                                Main.show_message("Введите телефон");
                            }
                            if (cmd == 2) {
                                Main.show_message("Введите авто");
                            }
                            if (cmd == 3) {
                                Main.show_message("Введите Ф.И.О.");
                            }
                        }
                        if (Main.my_lang == 1) {
                            if (cmd == 1) {
                                Main.show_message("Введіть телефон");
                            }
                            if (cmd == 2) {
                                Main.show_message("Введіть авто");
                            }
                            if (cmd == 3) {
                                Main.show_message("Введіть П.І.Б.");
                            }
                        }

                    }
                    // Builds the request as the prefix chosen by cmd followed by the user's text.
                    if (message_text.length() > 0) {
                        String message_to = "Всем";
                        String query = "";
                        if (cmd == 1) {
                            query = "Измените мой номер телефона > ";
                        }
                        if (cmd == 2) {
                            query = "Измените мою информацию про авто > ";
                        }
                        if (cmd == 3) {
                            query = "Измените мою информацию Ф.И.О. > ";
                        }
                        String query2 = "Диспетчеру";
                        // Sends one string of four pipe-separated fields: the command name, the
                        // fixed recipient value, the fixed addressee value and the request text.
                        // Example for cmd 1 and input 0501234567:
                        // "_sys_send_msg_|Всем|Диспетчеру|Измените мой номер телефона >
                        // 0501234567".
                        Main.send_cmd("_sys_send_msg_|" + message_to + "|" + query2 + "|" + query + message_text);
                        if (Main.my_lang == 0) {
                            Main.show_message("Запрос отправлено");
                        }
                        if (Main.my_lang == 1) {
                            Main.show_message("Запит відправлено");
                        }
                    }
                }
            });

            // Cancel dismisses the dialog without sending anything.
            alertDialog2.setButton2(b_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    return;
                }
            });
            // Button text sizes can be set only after show(), because getButton returns null
            // before then; an exception anywhere in this method is ignored and no dialog appears.
            alertDialog2.show();
            alertDialog2.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(20);
            alertDialog2.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(20);
        } catch (Exception e) {
        } ;
    }




    /**
     * Fills profile_list with one row per profile field and installs the tap dispatcher. Values
     * come from Main.car_profile_xml through Main.get_xml and are passed through
     * Main.correct_zakaz; most are wrapped in <b1> and <b2> first, while balance, rating and
     * prepayment are not.
     */
    public void load_list_main() {
        // These reads sit outside the try below, so an exception here goes up to the caller;
        // onCreate wraps this call in its own try.
        String car_fio = Main.correct_zakaz("<b1>" + Main.get_xml(Main.car_profile_xml, "fio") + "<b2>");
        String car_balance = Main.correct_zakaz(Main.get_xml(Main.car_profile_xml, "balance"));
        String car_raring = Main.correct_zakaz(Main.get_xml(Main.car_profile_xml, "rating"));
        String car_code = Main.correct_zakaz("<b1>" + Main.get_xml(Main.car_profile_xml, "code") + "<b2>");
        String car_phone = Main.correct_zakaz("<b1>" + Main.get_xml(Main.car_profile_xml, "phone") + "<b2>");
        String car_card = Main.correct_zakaz("<b1>" + Main.get_xml(Main.car_profile_xml, "card") + "<b2>");
        String car_info = Main.correct_zakaz("<b1>" + Main.get_xml(Main.car_profile_xml, "car") + "<b2>");
        String car_class = Main.correct_zakaz("<b1>" + Main.get_xml(Main.car_profile_xml, "class") + "<b2>");
        String car_param = Main.correct_zakaz("<b1>" + Main.get_xml(Main.car_profile_xml, "param") + "<b2>");
        String car_zakaz = Main.correct_zakaz("<b1>" + Main.get_xml(Main.car_profile_xml, "zakaz") + "<b2>");
        String car_city = Main.correct_zakaz("<b1>" + Main.get_xml(Main.car_profile_xml, "city") + "<b2>");
        String car_commission = Main.correct_zakaz("<b1>" + Main.get_xml(Main.car_profile_xml, "commission") + "<b2>");
        String car_abonplata = Main.correct_zakaz("<b1>" + Main.get_xml(Main.car_profile_xml, "abonplata") + "<b2>");
        String car_predoplata = Main.correct_zakaz(Main.get_xml(Main.car_profile_xml, "predoplata"));
        String car_admin = Main.correct_zakaz("<b1>" + Main.get_xml(Main.car_profile_xml, "car_admin") + "<b2>");
        // If Main.my_lang is neither 0 nor 1, name_list keeps the value it had before. If that is
        // null, the loop below throws and the catch leaves the list without an adapter.
        try {
            if (Main.my_lang == 0) {
                // Fifteen labels in fixed order: code, name, balance, rating, phone, card, car,
                // class, orders, commission, subscription fee, prepayment, city, administrator,
                // requirements. The click listener indexes rows in this order.
                name_list = new String[]
                        {
                                "Позывной: " + car_code,
                                "Ф.И.О: " + car_fio,
                                "Баланс: " + car_balance + "₴",
                                "Рейтинг: " + car_raring,
                                "Телефон: " + car_phone,
                                "Карта: " + car_card,
                                "Авто: " + car_info, "Клас\u0063: " + car_class,
                                "Заказов: " + car_zakaz,
                                "Комиссия: " + car_commission,
                                "Абонплата: " + car_abonplata,
                                "Предоплата: " + car_predoplata,
                                "Город: " + car_city,
                                "Администратор: " + car_admin,
                                "Требования: " + car_param

                        };
            }
            if (Main.my_lang == 1) {
                name_list = new String[]
                        {
                                "Позивний: " + car_code,
                                "П.І.Б: " + car_fio,
                                "Баланс: " + car_balance + "₴",
                                "Рейтинг: " + car_raring,
                                "Телефон: " + car_phone,
                                "Карта: " + car_card,
                                "Авто: " + car_info, "Клас: " + car_class,
                                "Замовлень: " + car_zakaz,
                                "Комісія: " + car_commission,
                                "Абонплата: " + car_abonplata,
                                "Передоплата: " + car_predoplata,
                                "Місто: " + car_city,
                                "Адміністратор: " + car_admin,
                                "Вимоги: " + car_param

                        };
            }

            // Fifteen icons in the same order as the labels; the day set differs from the night
            // set only by its _day drawables.
            if (Main.Theme_Day) {
                icon_list = new int[]
                        {
                                R.drawable.b_car_param_day,
                                R.drawable.b_user_day,
                                R.drawable.b_balans2_day,
                                R.drawable.b_ball_day,
                                R.drawable.t_screen_day,
                                R.drawable.b_card_day,
                                R.drawable.b_cars_info_day,
                                R.drawable.b_autopark_day,
                                R.drawable.b_referal_day,
                                R.drawable.b_doplata_day,
                                R.drawable.b_car_times_day,
                                R.drawable.b_exit_time_day,
                                R.drawable.b_new_city_day,
                                R.drawable.b_call_day,
                                R.drawable.b_car_params_day
                        };
            }else{
                icon_list = new int[]
                        {
                                R.drawable.b_car_param,
                                R.drawable.b_user,
                                R.drawable.b_balans2,
                                R.drawable.b_ball,
                                R.drawable.t_screen,
                                R.drawable.b_card,
                                R.drawable.b_cars_info,
                                R.drawable.b_autopark,
                                R.drawable.b_referal,
                                R.drawable.b_doplata,
                                R.drawable.b_car_times,
                                R.drawable.b_exit_time,
                                R.drawable.b_new_city,
                                R.drawable.b_call,
                                R.drawable.b_car_params
                        };
            }

            final ListView view1 = (ListView) findViewById(R.id.listView);
            List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();

            HashMap<String, String> hm;

            // Builds one map per row with keys title and icon; the icon value is the resource ID
            // written as a decimal string. The row count is taken from name_list, so icon_list
            // must be at least as long.
            for (int i = 0; i <= name_list.length - 1; i++) {
                hm = new HashMap<String, String>();
                hm.put("title", name_list[i]);
                hm.put("icon", Integer.toString(icon_list[i]));
                aList.add(hm);
            }

            String[] from = {"title", "icon"};
            int[] to = {R.id.title, R.id.list_image};
            // The row layout is fixed here, final so that the adapter's getView override can
            // capture it.
            final int l_theme;
            if(Main.Theme_Day){
                l_theme = R.layout.row_layout_day;
            }else{
                l_theme = R.layout.row_layout;
            };

            // getView is overridden, so the from/to mapping passed here is not what fills the
            // rows; getView sets the text and icon itself.
            SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), aList, l_theme, from, to) {
                // Inflates a fresh row each time from l_theme, then sets its icon, its text colour
                // from Main for the current theme, and its text from name_list at this position.
                public View getView(int position, View convertView, ViewGroup parent) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    View rowView = inflater.inflate(l_theme, parent, false);
                    ImageView list_image = (ImageView) rowView.findViewById(R.id.list_image);
                    try {
                        // The bounds check and the try keep a missing icon from breaking the row;
                        // the row is then shown without an image.
                        if (position < icon_list.length) {
                            list_image.setImageResource(icon_list[position]);
                        }
                    } catch (Exception e) {
                    } ;
                    TextView l_view = (TextView) rowView.findViewById(R.id.title);
                    if (Main.Theme_Day) {
                        l_view.setTextColor(Main.theme_text_color_day);
                    } else {
                        l_view.setTextColor(Main.theme_text_color_night);
                    }
                    try {
                        if (position <= name_list.length) {
                            // Labels are parsed as HTML with the inner image getter and tag
                            // handler, so <img> tags whose src is a numeric resource ID show
                            // drawables, and the pg to pq tags draw coloured backgrounds. A parse
                            // failure leaves the row text empty.
                            l_view.setText(Html.fromHtml(name_list[position], new my_html_img(), new my_html_tag()));
                        }
                    } catch (Exception e) {
                    } ;
                    return rowView;
                }
            };


            // Kept in a static field so the click listener can check that this adapter is still
            // the one installed.
            main_adapter = adapter;
            profile_list.setAdapter(adapter);
            main_adapter.notifyDataSetChanged();
            profile_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    // Taps are ignored if some other adapter has been put on profile_list since
                    // this one was installed.
                    if (profile_list.getAdapter() == main_adapter) {
                        main_adapter.getItem(position).toString();
                        // Dispatch by row index, in the order of name_list. Rows 0, 7, 9 and 10
                        // show local info dialogs; rows 1, 4 and 6 open the edit dialog with cmd
                        // 3, 1 and 2; row 13 calls the administrator; all other rows send a fixed
                        // command string through Main.send_cmd and show nothing here.
                        if (position == 0) {
                            if (Main.my_lang == 0) {
                                show_info("<br>Ваш позывной. <br>Используется для пополнения баланса в терминалах.<br>");
                            }
                            if (Main.my_lang == 1) {
                                show_info("<br>Ваш позивний. <br>Використовується для поповнення балансу в терміналах.<br>");
                            }
                        } else {
                            if (position == 1) {
                                show_new_message(3);
                            } else {
                                if (position == 2) {
                                    Main.send_cmd("get_pay_now");
                                } else {
                                    if (position == 3) {
                                        Main.send_cmd("_get_rating_now_|13");
                                    } else {
                                        if (position == 4) {
                                            show_new_message(1);
                                        } else {
                                            if (position == 5) {
                                                Main.send_cmd("get_my_card_transfer");
                                            } else {
                                                if (position == 6) {
                                                    show_new_message(2);
                                                } else {
                                                    if (position == 7) {
                                                        if (Main.my_lang == 0) {
                                                            // The class list shown here is read from the profile
                                                            // XML at tap time, not from the label text built
                                                            // when the list was filled.
                                                            show_info("Классы авто:<br>" + Main.get_xml(Main.car_profile_xml, "class_list"));
                                                        }
                                                        if (Main.my_lang == 1) {
                                                            show_info("Класи авто:<br>" + Main.get_xml(Main.car_profile_xml, "class_list"));
                                                        }
                                                    } else {
                                                        if (position == 8) {
                                                            Main.send_cmd("_get_car_stat_|13");
                                                        } else {
                                                            if (position == 9) {
                                                                if (Main.my_lang == 0) {
                                                                    show_info("<br>Комиссия по заказам.<br><br>Б-безнал.<br>П-партнер.<br>");
                                                                }
                                                                if (Main.my_lang == 1) {
                                                                    show_info("<br>Комісія по замовленнях.<br><br>Б-безнал.<br>П-партнер.<br>");
                                                                }
                                                            } else {
                                                                if (position == 10) {
                                                                    if (Main.my_lang == 0) {
                                                                        show_info("<br>Ваша абонплата.<br><br>Сутки - 00:00-23:59<br>12ч. - 12 часов<br>24ч. - 24 часа<br>");
                                                                    }
                                                                    if (Main.my_lang == 1) {
                                                                        show_info("<br>Ваша абонплата.<br><br>Доба - 00:00-23:59<br>12г. - 12 годин<br>24г. - 24 години<br>");
                                                                    }
                                                                } else {
                                                                    if (position == 11) {
                                                                        Main.send_cmd("get_predoplata_list");
                                                                    } else {
                                                                        if (position == 12) {
                                                                            Main.send_cmd("_get_car_change_city_|13");
                                                                        } else {
                                                                            if (position == 13) {
                                                                                try {
                                                                                    // The number is read from the admin_phone field at
                                                                                    // tap time; an empty value shows a message instead
                                                                                    // of dialling, and any exception is ignored.
                                                                                    String call_admin = Main.get_xml(Main.car_profile_xml, "admin_phone");
                                                                                    if (call_admin.length() > 0) {
                                                                                        call_phone_show(call_admin);
                                                                                    } else {
                                                                                        if (Main.my_lang == 0) {
                                                                                            Main.show_message("Номер не определен.");
                                                                                        }
                                                                                        if (Main.my_lang == 1) {
                                                                                            Main.show_message("Номер не визначений.");
                                                                                        }
                                                                                    }
                                                                                } catch (Exception e) {
                                                                                } ;

                                                                            } else {
                                                                                if (position == 14) {
                                                                                    // Row 14 is the last one; a position above 14
                                                                                    // matches no branch and does nothing.
                                                                                    Main.send_cmd("_get_car_params_|13");
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            });

        } catch (Exception e) {
        } ;
    }



    /**
     * The order matters: the theme before setContentView, views bound before load_lang and the
     * colouring, and the list filled last because it needs profile_list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        load_theme();
        setContentView(R.layout.activity_car_profile);
        // The screen stays on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            // Main.screen_type 0 follows the sensor, 1 locks landscape and 2 locks portrait; any
            // other value leaves the orientation unchanged.
            if (Main.screen_type == 0) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            if (Main.screen_type == 1) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            if (Main.screen_type == 2) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
        } ;

        Car_Profile_Form = (RelativeLayout) findViewById(R.id.Car_Profile_Form);
        profile_list = (ListView) findViewById(R.id.profile_list);
        car_profile_title = (Button) findViewById(R.id.car_profile_title);
        b_car_profile_back = (Button) findViewById(R.id.b_car_profile_back);
        b_car_profile_save = (Button) findViewById(R.id.b_car_profile_save);


        // load_lang writes to car_profile_title, so it must run after the findViewById calls
        // above.
        try {
            load_lang();
        } catch (Exception e) {
        } ;

        // Day mode styles the title, the back button and the save button; night mode styles only
        // the title and the back button, so the save button keeps its look from the layout. Both
        // modes set a one-pixel grey divider, darker by day and lighter by night.
        if (Main.Theme_Day) {
            Car_Profile_Form.setBackgroundColor(Main.theme_fon_color_day);
            car_profile_title.setBackgroundResource(R.drawable.title_header_day);
            car_profile_title.setTextColor(Main.theme_text_color_day);
            b_car_profile_back.setBackgroundResource(R.drawable.title_header_day);
            b_car_profile_back.setTextColor(Main.theme_text_color_day);
            b_car_profile_save.setBackgroundResource(R.drawable.title_header_day);
            b_car_profile_save.setTextColor(Main.theme_text_color_day);
            Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back_day);
            b_car_profile_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);
            ColorDrawable sage = new ColorDrawable(Color.rgb(50, 50, 50));
            profile_list.setDivider(sage);
            profile_list.setDividerHeight(1);
        } else {
            Car_Profile_Form.setBackgroundColor(Main.theme_fon_color_night);
            car_profile_title.setBackgroundResource(R.drawable.title_header);
            car_profile_title.setTextColor(Main.theme_text_color_night);
            b_car_profile_back.setBackgroundResource(R.drawable.title_header);
            b_car_profile_back.setTextColor(Main.theme_text_color_night);
            Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back);
            b_car_profile_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);
            ColorDrawable sage = new ColorDrawable(Color.rgb(78, 78, 78));
            profile_list.setDivider(sage);
            profile_list.setDividerHeight(1);
        }
        // Any exception while filling the list is ignored, and the screen then opens with an empty
        // list.
        try {
            load_list_main();

        } catch (Exception e) {
        } ;
    }


    /**
     * Html tag handler for the custom tags pg, pr, pb, pv, po, py, pd and pq. Each one paints a
     * background colour behind the text it encloses, and each has separate day and night colours;
     * all other unknown tags are ignored.
     */
    public class my_html_tag implements Html.TagHandler {
        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            if (tag.equalsIgnoreCase("pg") || tag.equalsIgnoreCase("pr") || tag.equalsIgnoreCase("pb")
                    || tag.equalsIgnoreCase("pv") || tag.equalsIgnoreCase("po") || tag.equalsIgnoreCase("py")
                    || tag.equalsIgnoreCase("pd") || tag.equalsIgnoreCase("pq")

                    ) {
                // Black is the fallback if a colour string fails to parse; the same colour is
                // computed for the opening and the closing tag, and it is the closing tag's colour
                // that ends up on the final span.
                int s_color = Color.BLACK;
                try {
                    if (Main.Theme_Day) {
                        if (tag.equalsIgnoreCase("pg")) {
                            s_color = Color.parseColor("#a1cea2");
                        }
                        if (tag.equalsIgnoreCase("pr")) {
                            s_color = Color.parseColor("#fc8a8a");
                        }
                        if (tag.equalsIgnoreCase("pb")) {
                            s_color = Color.parseColor("#8acafc");
                        }
                        if (tag.equalsIgnoreCase("pv")) {
                            s_color = Color.parseColor("#b7b6ef");
                        }
                        if (tag.equalsIgnoreCase("po")) {
                            s_color = Color.parseColor("#ffc993");
                        }
                        if (tag.equalsIgnoreCase("py")) {
                            s_color = Color.parseColor("#e2e2aa");
                        }
                        if (tag.equalsIgnoreCase("pd")) {
                            s_color = Color.parseColor("#8bd6d0");
                        }
                        if (tag.equalsIgnoreCase("pq")) {
                            s_color = Color.parseColor("#7bd9e0");
                        }
                    } else {
                        if (tag.equalsIgnoreCase("pg")) {
                            s_color = Color.parseColor("#47a34a");
                        }
                        if (tag.equalsIgnoreCase("pr")) {
                            s_color = Color.parseColor("#db6262");
                        }
                        if (tag.equalsIgnoreCase("pb")) {
                            s_color = Color.parseColor("#04cafe");
                        }
                        if (tag.equalsIgnoreCase("pv")) {
                            s_color = Color.parseColor("#8785c6");
                        }
                        if (tag.equalsIgnoreCase("po")) {
                            s_color = Color.parseColor("#FF8000");
                        }
                        if (tag.equalsIgnoreCase("py")) {
                            s_color = Color.parseColor("#e2e2aa");
                        }
                        if (tag.equalsIgnoreCase("pd")) {
                            s_color = Color.parseColor("#009187");
                        }
                        if (tag.equalsIgnoreCase("pq")) {
                            s_color = Color.parseColor("#62b4ba");
                        }
                    }
                } catch (Exception e) {
                }
                // Called once when the tag opens and once when it closes, with opening telling
                // which.
                processBackground(opening, output, s_color);
            }
        }

        // An opening tag leaves a zero-width marker span; the closing tag replaces it with the real span.
        private void processBackground(boolean opening, Editable output, int s_color) {
            try {
                int len = output.length();
                // The marker uses SPAN_MARK_MARK so it stays at its offset while the tag's content
                // is appended after it, and so getLast can tell markers apart from finished spans,
                // which use SPAN_EXCLUSIVE_EXCLUSIVE.
                if (opening) {
                    output.setSpan(new BackgroundColorSpan(s_color), len, len, Spanned.SPAN_MARK_MARK);
                } else {
                    // The marker found is used as the start of the range. Example: output is "ab"
                    // when the tag opens, so the marker is at 2; the content "cd" makes the length
                    // 4; at the close, where = 2 and the background covers "cd".
                    Object obj = getLast(output, BackgroundColorSpan.class);
                    int where = output.getSpanStart(obj);
                    output.removeSpan(obj);
                    // An empty tag leaves where equal to len, so the marker is simply removed and
                    // no span is added. Any exception, such as having no marker to close, is
                    // swallowed and the text stays uncoloured.
                    if (where != len) {
                        output.setSpan(new BackgroundColorSpan(s_color), where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } catch (Exception e) {
            }
        }

        /**
         * Returns the last span of the given type, in getSpans order, that is still an open
         * SPAN_MARK_MARK marker, or null if none exists or lookup fails.
         */
        private Object getLast(Editable text, Class kind) {
            try {
                Object[] objs = text.getSpans(0, text.length(), kind);

                if (objs.length == 0) {
                    return null;
                } else {
                    // Scans from the end, so with nested tags the most recently opened marker is
                    // the one closed first.
                    for (int i = objs.length; i > 0; i--) {
                        if (text.getSpanFlags(objs[i - 1]) == Spanned.SPAN_MARK_MARK) {
                            return objs[i - 1];
                        }
                    }
                    return null;
                }
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Html image getter that treats each <img> src as a numeric Android resource ID. On an invalid
     * number or an unknown ID it logs the error and returns null.
     */
    public class my_html_img implements Html.ImageGetter {
        @Override
        public Drawable getDrawable(String source) {
            Drawable d = null;
            try {
                try {
                    // Integer.parseInt throws NumberFormatException for non-numeric sources, and
                    // getDrawable throws NotFoundException for unknown IDs; both are logged by the
                    // catches below.
                    d = getResources().getDrawable(Integer.parseInt(source));
                    // Bounds are set to the drawable's intrinsic size because Html draws the image
                    // within those bounds, and a drawable without bounds set would not be visible.
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                } catch (Resources.NotFoundException e) {
                    Log.e("log_tag", "Image not found. Check the ID.", e);
                } catch (NumberFormatException e) {
                    Log.e("log_tag", "Source string not a valid resource ID.", e);
                }
            } catch (Exception e) {
            }
            return d;
        }
    }


    /**
     * Has the public void (View) shape that a layout android:onClick attribute requires; it closes
     * the profile screen.
     */
    public void b_car_profile_back_click(View v) {
        finish();
    }


}
