/*
 * Screen for moving money from the available balance to a card. onCreate sets the font theme
 * before inflating the layout, fixes the orientation, binds views to static fields and applies the
 * language texts and day or night colours. It then reads the card number and balance out of the
 * info extra and keeps the parsed balance in balance_now. The send handler validates the amount
 * and card number against balance_now, passes a tagged command to Main.send_cmd, confirms to the
 * user and closes; the back handler only closes. The static active flag tracks visibility from
 * onStart or onResume until onStop.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class balans_card extends Activity {
    /**
     * Shared by all instances; it is true from onStart or onResume until onStop.
     */
    public static  boolean active = false;
    @Override
    public void onStart()
    {
        super.onStart();
        active = true;
    }
    @Override
    public void onStop()
    {
        super.onStop();
        active = false;
    }
    @Override
    protected void onResume() {
        super.onResume();
        active=true;
    }
    /**
     * Starts the message activity with the given title and text under the msg_title and msg_text
     * extras.
     */
    public void show_msg(String title,String text)
    {
        Intent msg = new Intent(this,message.class);
        msg.putExtra("msg_title",title);
        msg.putExtra("msg_text",text);
        startActivity(msg);
    }

    /**
     * Main.font_size 1 to 18 picks AppTheme<n> or its Bold variant according to Main.font_bold,
     * with size 2 using the plain AppTheme, and out-of-range sizes set nothing. It is called
     * before setContentView so the inflated views use the chosen theme.
     */
    public void load_theme()
    {
        if (Main.font_size==1)
        {

            setTheme(Main.font_bold == false ?  R.style.AppTheme1 : R.style.AppTheme1Bold);
        }

        if (Main.font_size==2){setTheme(Main.font_bold == false ?  R.style.AppTheme : R.style.AppThemeBold);    }
        if (Main.font_size==3){setTheme(Main.font_bold == false ?  R.style.AppTheme3 : R.style.AppTheme3Bold);  }
        if (Main.font_size==4){setTheme(Main.font_bold == false ?  R.style.AppTheme4 : R.style.AppTheme4Bold);  }
        if (Main.font_size==5){setTheme(Main.font_bold == false ?  R.style.AppTheme5 : R.style.AppTheme5Bold);  }
        if (Main.font_size==6){setTheme(Main.font_bold == false ?  R.style.AppTheme6 : R.style.AppTheme6Bold);  }
        if (Main.font_size==7){setTheme(Main.font_bold == false ?  R.style.AppTheme7 : R.style.AppTheme7Bold);  }
        if (Main.font_size==8){setTheme(Main.font_bold == false ?  R.style.AppTheme8 : R.style.AppTheme8Bold);  }
        if (Main.font_size==9){setTheme(Main.font_bold == false ?  R.style.AppTheme9 : R.style.AppTheme9Bold);  }
        if (Main.font_size==10){setTheme(Main.font_bold == false ?  R.style.AppTheme10 : R.style.AppTheme10Bold);  }
        if (Main.font_size==11){setTheme(Main.font_bold == false ?  R.style.AppTheme11 : R.style.AppTheme11Bold);  }
        if (Main.font_size==12){setTheme(Main.font_bold == false ?  R.style.AppTheme12 : R.style.AppTheme12Bold);  }
        if (Main.font_size==13){setTheme(Main.font_bold == false ?  R.style.AppTheme13 : R.style.AppTheme13Bold);  }
        if (Main.font_size==14){setTheme(Main.font_bold == false ?  R.style.AppTheme14 : R.style.AppTheme14Bold);  }
        if (Main.font_size==15){setTheme(Main.font_bold == false ?  R.style.AppTheme15 : R.style.AppTheme15Bold);  }
        if (Main.font_size==16){setTheme(Main.font_bold == false ?  R.style.AppTheme16 : R.style.AppTheme16Bold);  }
        if (Main.font_size==17){setTheme(Main.font_bold == false ?  R.style.AppTheme17 : R.style.AppTheme17Bold);  }
        if (Main.font_size==18){setTheme(Main.font_bold == false ?  R.style.AppTheme18 : R.style.AppTheme18Bold);  }
    }

    //start -  Controls
    public static RelativeLayout balans_card_Form;
    public static  TextView l_balance;
    public static EditText card_summa,card_number;
    public static  Button b_balans_card_log,b_balans_card_back,b_balans_card_send,balans_card_title;

    //end -  Controls

    public void load_lang()
    {

        // Languages 0 and 1 each get their own title, label, hints and button text, and other
        // values keep the layout's text. The view fields must be bound before this runs.
        if (Main.my_lang==0)
        {
            balans_card_title.setText("Перевод средств на карту");
            l_balance.setText("Доступный баланс");
            card_summa.setHint("Сумма");
            card_number.setHint("Номер карты");
            b_balans_card_send.setText("Перевести");
        }
        if (Main.my_lang==1)
        {
            balans_card_title.setText("Переказ коштів на карту");
            l_balance.setText("Доступний баланс");
            card_summa.setHint("Сума");
            card_number.setHint("Номер картки");
            b_balans_card_send.setText("Переказати");
        }
    }

    /**
     * Balance parsed in onCreate from the info extra, against which the send handler compares the
     * requested amount. Because it is static, a newer instance overwrites it.
     */
    public static double balance_now = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before the layout is inflated on the next line.
        load_theme();
        setContentView(R.layout.activity_balans_card);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // screen_type 0 follows the sensor, 1 forces landscape and 2 forces portrait; exceptions
        // are ignored.
        try {
            //set screen mode
            if (Main.screen_type == 0)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            if (Main.screen_type == 1)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (Main.screen_type == 2)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }catch (Exception e){}

        //start - controls
        balans_card_Form = (RelativeLayout) findViewById(R.id.balans_card_Form);

        balans_card_title= (Button) findViewById(R.id.balans_card_title);
        // The field names use balans_ while the layout ids use balance_; the handler methods below
        // follow the id spelling.
        b_balans_card_back= (Button) findViewById(R.id.b_balance_card_back);
        b_balans_card_log= (Button) findViewById(R.id.b_balance_card_log);
        b_balans_card_send= (Button) findViewById(R.id.b_balance_card_send);

        l_balance= (TextView) findViewById(R.id.l_balance);
        card_summa= (EditText) findViewById(R.id.card_summa);
        card_number= (EditText) findViewById(R.id.card_number);

        //end - controls
        //start - select lang
        try{load_lang();}catch (Exception e){}
        //end - select lang
        //start - set theme color



        if (Main.Theme_Day==true) {
            //Day

            balans_card_Form.setBackgroundColor(Main.theme_fon_color_day);

            // The day and night branches style the same views with matching drawables and colours,
            // so keep them in step when adding a view.
            balans_card_title.setBackgroundResource(R.drawable.title_header_day);
            balans_card_title.setTextColor(Main.theme_text_color_day);

            b_balans_card_back.setBackgroundResource(R.drawable.title_header_day);
            b_balans_card_back.setTextColor(Main.theme_text_color_day);

            b_balans_card_log.setBackgroundResource(R.drawable.title_header_day);
            b_balans_card_log.setTextColor(Main.theme_text_color_day);

            b_balans_card_send.setBackgroundResource(R.drawable.title_header_day);
            b_balans_card_send.setTextColor(Main.theme_text_color_day);

            l_balance.setTextColor(Main.theme_text_color_day);


            card_summa.setBackgroundResource(R.drawable.text_bottom_day);
            card_summa.setTextColor(Main.theme_text_color_day);
            card_summa.setHintTextColor(Main.theme_hint_color_day);

            card_number.setBackgroundResource(R.drawable.text_bottom_day);
            card_number.setTextColor(Main.theme_text_color_day);
            card_number.setHintTextColor(Main.theme_hint_color_day);




            Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back_day);
            // The back icon is placed in the top compound-drawable slot, above the text.
            b_balans_card_back.setCompoundDrawablesWithIntrinsicBounds( null,img_b_back,null, null );
        }
        else  {
            //Night
            balans_card_Form.setBackgroundColor(Main.theme_fon_color_night);

            balans_card_title.setBackgroundResource(R.drawable.title_header);
            balans_card_title.setTextColor(Main.theme_text_color_night);

            b_balans_card_back.setBackgroundResource(R.drawable.title_header);
            b_balans_card_back.setTextColor(Main.theme_text_color_night);

            b_balans_card_log.setBackgroundResource(R.drawable.title_header);
            b_balans_card_log.setTextColor(Main.theme_text_color_night);

            b_balans_card_send.setBackgroundResource(R.drawable.title_header);
            b_balans_card_send.setTextColor(Main.theme_text_color_night);

            l_balance.setTextColor(Main.theme_text_color_night);


            card_summa.setBackgroundResource(R.drawable.text_bottom);
            card_summa.setTextColor(Main.theme_text_color_night);
            card_summa.setHintTextColor(Main.theme_hint_color_night);

            card_number.setBackgroundResource(R.drawable.text_bottom);
            card_number.setTextColor(Main.theme_text_color_night);
            card_number.setHintTextColor(Main.theme_hint_color_night);




            Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back);
            b_balans_card_back.setCompoundDrawablesWithIntrinsicBounds( null,img_b_back,null, null );
        }

        //end - set theme color
        //start - set value
        String s_cmd = getIntent().getExtras().getString("info");
        // The info extra carries tagged fields read with Main.get_xml: card pre-fills the card
        // number, and balance is shown as given and also parsed.
        String card = Main.get_xml(s_cmd,"card");
        String balans_info =Main.get_xml(s_cmd,"balance");
        // Comma decimal separators become dots before parsing, so 125,50 gives 125.5. A value that
        // is not a number makes parseDouble throw NumberFormatException, which is not caught here.
        balance_now = Double.parseDouble(Main.get_xml(s_cmd,"balance").replace(",","."));
        // The label shows the raw balance text rather than the parsed value, followed by the
        // currency suffix.
        if (Main.my_lang==0) l_balance.setText("Доступный баланс "+ balans_info + " грн.");
        if (Main.my_lang==1) l_balance.setText("Доступний баланс "+ balans_info + " грн.");
        card_number.setText(card);
        //end - set value
    }



    /**
     * Only closes the screen; it has the public View-parameter signature used for layout onClick
     * handlers.
     */
    public void b_balance_card_back_click(View v)
    {

        finish();
    }

    /**
     * The checks run in order, and the first failure shows a message in the current language and
     * returns, leaving the screen open. They reject an empty amount, an amount not parseable as an
     * int, zero, an amount above balance_now, and a card number that is not exactly 16 characters.
     */
    public void b_balance_card_send_click(View v)
    {
        if (card_summa.getText().toString().length()==0)
        {

            if (Main.my_lang==0) Main.show_message("Введите сумму");
            if (Main.my_lang==1) Main.show_message("Введіть суму");
            return;
        }
        // Rejects text that Integer.parseInt cannot read, such as 12.5, letters or a value beyond
        // int range, with the same prompt as an empty field.
        try { Integer.parseInt(card_summa.getText().toString()); }
        catch (NumberFormatException e)
        {
            if (Main.my_lang==0) Main.show_message("Введите сумму");
            if (Main.my_lang==1) Main.show_message("Введіть суму");
            return;
        }
        if (card_summa.getText().toString().length() >0 && Integer.parseInt(card_summa.getText().toString())==0)
        {
            if (Main.my_lang==0) Main.show_message("Введите сумму");
            if (Main.my_lang==1) Main.show_message("Введіть суму");
            return;
        }

        if (card_summa.getText().toString().length() >0 && Integer.parseInt(card_summa.getText().toString())==0)
        {
            if (Main.my_lang==0) Main.show_message("Введите сумму");
            if (Main.my_lang==1) Main.show_message("Введіть суму");
            return;
        }
        // The int amount is compared with the double balance: with balance_now at 125.5, 125
        // passes and 126 is refused.
        if (card_summa.getText().toString().length() >0 && Integer.parseInt(card_summa.getText().toString())>balance_now)
        {
            if (Main.my_lang==0) Main.show_message("Недостаточно средств на балансе");
            if (Main.my_lang==1) Main.show_message("Недостатньо коштів на балансі");
            return;
        }



        // Only the length is checked, so any 16 characters pass this step.
        if (card_number.getText().toString().length()!=16)
        {
            if (Main.my_lang==0) Main.show_message("Введите номер карты 16 цифр");
            if (Main.my_lang==1) Main.show_message("Введіть номер карти 16 цифр");
            return;
        }
        // For the amount 125 the command is set_my_card_transfer|<summa>125</summa><card> followed
        // by the card text and </card>. Both values are sent as typed.
        Main.send_cmd("set_my_card_transfer|<summa>" + card_summa.getText().toString() +"</summa><card>" + card_number.getText().toString() + "</card>");
       // The confirmation only reports that the request was sent; no reply is awaited before the
       // screen closes.
       if (Main.my_lang==0) Main.show_message("Запрос отправлен.");
        if (Main.my_lang==1) Main.show_message("Запит відправлено.");
       // A sound is queued only when Main.play_main is true.
       if (Main.play_main) Main.play_list_add("play_zapros");
        finish();
    }



}
