/*
 * Shows the actions a driver can take on the current order as a themed list, then carries out the
 * row that is tapped. onCreate applies a font-size style, the screen orientation and day or night
 * colours. It then asks Main to load the driver's action codes and keeps only the rows whose code
 * appears in Main.action_cmd_list. A tap is dispatched by searching the row's text for Russian or
 * Ukrainian labels. Most matches open a yes/no dialog whose confirming button sends a '|'
 * separated command through Main.send_cmd, passes a "request sent" text to Main.show_message, may
 * play a voice prompt on the shared Main.main_player, and finishes the activity. Language, theme,
 * flags, the media player and all lists are static fields of Main that every method here reads
 * directly.
 */
package sss.taxi.car;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The static fields expose this screen's views, adapter and visibility flag as class-wide values,
 * so they describe whichever instance most recently ran onCreate or a lifecycle callback.
 */
public class zakaz_action extends Activity {

   /**
    * Assigned from the layout in onCreate; null until an instance of this activity has been
    * created.
    */
   public static RelativeLayout zakaz_action_Form;
   public static ListView action_list;
   /**
    * Rebuilt by each onCreate; the click listener dispatches only while action_list still uses
    * this exact adapter.
    */
   public static SimpleAdapter main_adapter;
   /**
    * Header and bottom buttons. onCreate colours them per theme, and load_lang sets the header
    * text.
    */
   public static Button main_title;
   public static Button b_action_back;
   public static Button b_action_log;
   public static int alert_size=22;
   /**
    * Index of the last tapped row, written by the item listener before dispatch; -1 until any row
    * has been tapped in this process, since the field is static.
    */
   public static int start_postion=-1;

   /**
    * onStart, onStop and onResume keep the public static active flag true while this screen is
    * started, so it can be read through the class without an instance.
    */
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
     * True from onStart or onResume until onStop.
     */
    public static boolean active=false;
    public static String[] name_list = null;
    public static int[] icon_list = null;

    /**
     * Dials title with ACTION_CALL only when CALL_PHONE is already granted, then closes this
     * screen. Without the permission it asks for it with request code 1 and returns without
     * dialing, so the number has to be chosen again once permission is given. Callers here pass
     * the raw stored numbers, not the formatted menu text, and title is appended as is after
     * "tel:".
     */
    public void call_phone_show(String title){

            try{
            // The compat helpers are used so that the check and the request also behave on
            // platform versions without runtime permissions.
            if (ContextCompat.checkSelfPermission(this,Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED) {
              ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CALL_PHONE},1);
              Log.d(">>>>>>>ERROR", "Permission IMEI Not Granted");
            }else {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:"+title));
                    startActivity(callIntent);
                    // finish runs only after startActivity returns, so a failed launch jumps to
                    // the catch, leaves the screen open and shows the dialing-error text instead.
                    finish();
              }
        }catch (Exception e){Main.show_message("Ошибка набора.");}

       }


     // Formats a 10-digit number as (XXX) XXX-XX-XX, anything else is returned unchanged
     public static String correct_mobil(String title){
        // Example: "0123456789" has length 10 and becomes "(012) 345-67-89"; a 12-character value
        // such as "380123456789" comes back unchanged. A null title throws NullPointerException at
        // length().
        String res="";
        if (title.length()==10){
            res+="("+title.substring(0,3)+") ";
            res+=title.substring(3,6)+"-";
            res+=title.substring(6,8)+"-";
            res+=title.substring(8,10);
           }else{
            res=title;
           }
        return res;
       }


     /**
      * Opens a picker with three operator numbers and a callback request. The item order is
      * call_mobil3, call_mobil1, call_mobil2, and the click handler maps which 0, 1 and 2 back to
      * those same fields, so the array and the handler must be changed together. Each row shows
      * the number through correct_mobil with a carrier label appended, while dialing uses the raw
      * field. If my_lang is neither 0 nor 1, car_action stays null.
      */
     public void show_call(){
              try {
                String[] car_action = null;

                // my_lang 0 selects Russian texts and 1 selects Ukrainian, here and in every other
                // method of this class that builds texts.
                if (Main.my_lang==0){
                      car_action = new String[] {correct_mobil(Main.call_mobil3)+" KyivStar", correct_mobil(Main.call_mobil1)+" Vodafone",correct_mobil(Main.call_mobil2)+" LifeCell","Перезвонить Вам"};
                     }
                if (Main.my_lang==1){
                      car_action = new String[] {correct_mobil(Main.call_mobil3)+" KyivStar", correct_mobil(Main.call_mobil1)+" Vodafone",correct_mobil(Main.call_mobil2)+" LifeCell","Передзвонити Вам"};
                     }
                AlertDialog.Builder builder;
                // Theme_Day picks the holo light or holo dark dialog theme; each dialog in this
                // class makes the same choice.
                if (Main.Theme_Day)
                {builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);}else {builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_DARK);}
                builder.setItems(car_action, new DialogInterface.OnClickListener() {
                // which is the index of the tapped row. For the three number rows, an empty stored
                // number shows a "number not determined" text in the current language instead of
                // dialing.
                public void onClick(DialogInterface dialog, int which) {

                  try {
                      if (which==0) {
                          //KyivStar
                          if (Main.call_mobil3.length()>0){
                             call_phone_show(Main.call_mobil3);
                            }else{
                             if (Main.my_lang==0){Main.show_message("Номер не определен.");}
                             if (Main.my_lang==1){Main.show_message("Номер не визначений.");}
                            }
                         }
                      if (which==1) {
                          //Vodafone
                          if (Main.call_mobil1.length()>0){
                             call_phone_show(Main.call_mobil1);
                            }else{
                             if (Main.my_lang==0){Main.show_message("Номер не определен.");}
                             if (Main.my_lang==1){Main.show_message("Номер не визначений.");}
                            }
                          }
                      if (which==2) {
                        //LifeCell
                          if (Main.call_mobil2.length()>0){
                             call_phone_show(Main.call_mobil2);
                            }else{
                             if (Main.my_lang==0){Main.show_message("Номер не определен.");}
                             if (Main.my_lang==1){Main.show_message("Номер не визначений.");}
                            }
                          }
                      // The fourth row asks for a call back instead of dialing: it sends
                      // get_car_callback, queues the play_zapros prompt through Main.play_list_add
                      // when play_main is set, and closes the screen. callback_me sends a
                      // different command for a similar question.
                      if (which==3) {
                        //Перезвонить Вам
                        Main.send_cmd("get_car_callback");
                        if (Main.play_main){Main.play_list_add("play_zapros");}
                        finish();
                          }

                    }catch (Exception e){}
                  }
                });
                  AlertDialog alert = builder.create();
                  try{
                      // The no-title feature must be requested before the dialog shows its
                      // content; the try keeps a refusal by the window from stopping the list from
                      // appearing.
                      alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                     }catch (Exception e){}
                  alert.show();
                }catch (Exception e){}
         }

     /**
      * Hands title and text to the message activity as the extras msg_title and msg_text. The list
      * handler uses it to explain that the idle toggle is locked, right before finishing this
      * screen.
      */
     public void show_msg(String title,String msg){
          try{
            Intent intent = new Intent(this, message.class);
            intent.putExtra("msg_title",title);
            intent.putExtra("msg_text",msg);
            startActivity(intent);
            }catch (Exception e){}
          }


    /**
     * Stops and releases any clip still held in the shared Main.main_player before creating a new
     * one, so this class never leaves two players alive. The clip is chosen by language and played
     * at Main.media_volume_level on both the left and right channels.
     */
    public void play_client_autocall_start(){
     if (Main.main_player!=null) {
        Main.main_player.stop();Main.main_player.release();
        Main.main_player=null;
      }
     if (Main.my_lang==0) {Main.main_player = MediaPlayer.create(this,R.raw.client_autocall_start_ru);}
     if (Main.my_lang==1) {Main.main_player = MediaPlayer.create(this,R.raw.client_autocall_start_ua);}
     Main.main_player.setVolume(Main.media_volume_level,Main.media_volume_level);
     Main.main_player.start();
     }

      /**
       * Same replace-and-play sequence as play_client_autocall_start with the zapros clip, but any
       * exception, including one caused by a null result from MediaPlayer.create, is swallowed, so
       * the confirmation flows that call it still go on to finish.
       */
      public void play_zapros(){
        try{
             if (Main.main_player!=null) {
                Main.main_player.stop();Main.main_player.release();
                Main.main_player=null;
              }
             if (Main.my_lang==0) {Main.main_player = MediaPlayer.create(this,R.raw.zapros_ru);}
             if (Main.my_lang==1) {Main.main_player = MediaPlayer.create(this,R.raw.zapros_ua);}
             Main.main_player.setVolume(Main.media_volume_level,Main.media_volume_level);
             Main.main_player.start();
             }catch (Exception e){}
           }

    /**
     * Turns line breaks and tabs into spaces so typed text stays inside one field of a '|'
     * separated command. Each character is replaced on its own, so a CR LF pair becomes two
     * spaces: "a\nb\r\nc" gives "a b  c". All other characters pass through unchanged.
     */
    public static String correct_str(String msg){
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
     * Shows a five-line text box in a two-button dialog. The send button cleans the text with
     * correct_str and sends it after the fixed fields Всем and Диспетчеру. The button labels stay
     * empty when my_lang is neither 0 nor 1.
     */
    public void show_new_message(){
          String b_ok="";
          String b_cancel="";

          try {

           if (Main.my_lang==0){
              b_ok="Отправить";
              b_cancel="Отмена";
             }
           if (Main.my_lang==1){
              b_ok="Відправити";
              b_cancel="Відміна";
             }
            AlertDialog alertDialog;
            if (Main.Theme_Day)
            {alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).create();}else {alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_DARK).create();}
            final EditText input = new EditText(zakaz_action.this);
            if (Main.Theme_Day) {input.setBackgroundColor(Color.WHITE); input.setTextColor(Color.BLACK); }else {input.setBackgroundColor(Color.rgb(40,40,40)); input.setTextColor(Color.WHITE); }
            input.setPadding(15,15,15,15);
            // The multi-line flag, five fixed lines and top-left gravity make the box behave like
            // a note field that starts typing at its top-left corner.
            input.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            input.setSingleLine(false);
            input.setLines(5);
            input.setMaxLines(5);
            input.setGravity(Gravity.LEFT| Gravity.TOP);
            alertDialog.setView(input);
            alertDialog.setButton(b_ok,new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Text that is empty after cleaning only shows a prompt and the screen stays
                    // open. Text made only of line breaks is turned into spaces, is not empty, and
                    // is sent. Otherwise "late 5 min" is sent as
                    // "_sys_send_msg_|Всем|Диспетчеру|late 5 min", a sent text is shown, and the
                    // screen closes.
                    String message_text = input.getText().toString();message_text=correct_str(message_text);
                    if (message_text.length()==0){
                     if (Main.my_lang==0){Main.show_message("Введите сообщение");}
                     if (Main.my_lang==1){Main.show_message("Введіть повідомлення");}
                     }
                    if (message_text.length()>0){
                     Main.send_cmd("_sys_send_msg_|Всем|Диспетчеру|"+message_text);
                     if (Main.my_lang==0){Main.show_message("Сообщение отправлено");}
                     if (Main.my_lang==1){Main.show_message("Повідомлення відправлено");}
                     finish();
                     }
                  }
                });
            // Cancel only dismisses the dialog; the typed text is dropped and this screen stays
            // open.
            alertDialog.setButton2(b_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                         dialog.dismiss();
                    }
                });
             alertDialog.show();
             // getButton returns the buttons only after show() has built the dialog, so resizing
             // them must come after it.
             Button buttonb = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);buttonb.setTextSize(20);
             buttonb = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);buttonb.setTextSize(20);
            }catch (Exception e){}
          }

   /**
    * Does nothing unless Main.connected is true. The confirming button sends the current
    * Main.lat_pos and Main.lon_pos as text, so 50.45 and 30.52 give "car_help|50.45|30.52|". It
    * then closes only the dialog, which leaves this screen open, unlike the other confirmations.
    */
   public void car_help(){
    if (Main.connected){
     String msg="";
     String b_yes="";
     String b_no="";
     String f_color="";
     // The message is HTML so the font colour can contrast with the dialog theme, black by day and
     // white by night; Html.fromHtml turns the <br> tags into line breaks.
     if (Main.Theme_Day){f_color="black";}else{f_color="white";}
     if (Main.my_lang==0){
        msg="<font color="+f_color+">"+"Вам срочно нужна помощь?<br><br>К Вам будут направлены ближайшие водители?</font>";
        b_yes="Да";
        b_no="Нет";
       }
     if (Main.my_lang==1){
        msg="<font color="+f_color+">"+"Вам терміново потрібна допомога?<br><br>До Вас будуть направлені найближчі водії?</font>";
        b_yes="Так";
        b_no="Ні";
       }
     AlertDialog alertDialog;
      if (Main.Theme_Day)
     {alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).create();}else {alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_DARK).create();}
     try{
         // Asked after create() but before show(); each confirmation dialog below wraps it in a
         // try in the same way.
         alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         }catch (Exception e){}
         alertDialog.setMessage(Html.fromHtml(msg));
     // setButton2 places Yes in the BUTTON_NEGATIVE slot and setButton places No in
     // BUTTON_POSITIVE. Every confirmation in this class uses the same arrangement, so the two
     // getButton lookups at the end each resize one of the labels.
     alertDialog.setButton2(b_yes, new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int which) {
               Main.send_cmd("car_help|"+Double.toString(Main.lat_pos)+"|"+Double.toString(Main.lon_pos)+"|");
               dialog.cancel();
             }
         });
     alertDialog.setButton(b_no, new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int which) {
                 dialog.cancel();
             }
         });
     alertDialog.show();
     // Applied after show(); touching outside no longer dismisses, so the driver has to pick a
     // button or press Back.
     alertDialog.setCanceledOnTouchOutside(false);
     try{
         // android.R.id.message exists only after show(). The cast and restyling sit in a try, so
         // a missing view leaves the default look instead of breaking the dialog.
         TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
         messageText.setGravity(Gravity.CENTER);
         messageText.setTextSize(22);
         Button buttonb = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);buttonb.setTextSize(22);
         buttonb = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);buttonb.setTextSize(22);
         }catch (Exception e){}
    }
   }

   /**
    * Asks before sending set_car_client_blacklist with z_id wrapped in <z_id> tags. The list
    * handler passes "", which yields "set_car_client_blacklist|<z_id></z_id>". After Yes it shows
    * the request text, plays play_zapros when Main.play_main is set, and closes the screen.
    */
   public void car_client_blacklist(String z_id){
    String msg="";
    String b_yes="";
    String b_no="";
    String f_color="";
    if (Main.Theme_Day){f_color="black";}else{f_color="white";}
    if (Main.my_lang==0){
        msg="<font color="+f_color+">"+"<br>Добавить клиента в черный список?<br><br>Заказы от данного клиента вам больше не будут предлагаться.<br></font>";
        b_yes="Да";
        b_no="Нет";
       }
     if (Main.my_lang==1){
        msg="<font color="+f_color+">"+"<br>Додати клієнта до чорного списку?<br><br>Замовлення від цього клієнта вам більше не пропонуватимуться.<br></font>";
        b_yes="Так";
        b_no="Ні";
       }
     AlertDialog alertDialog;
      if (Main.Theme_Day)
     {alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).create();}else {alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_DARK).create();}
     try{
         alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         }catch (Exception e){}
     alertDialog.setMessage(Html.fromHtml(msg));
     alertDialog.setButton2(b_yes, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
           Main.send_cmd("set_car_client_blacklist|<z_id>"+z_id+"</z_id>");
           if (Main.my_lang==0){Main.show_message("Ждите, запрос отправлен...");}
           if (Main.my_lang==1){Main.show_message("Чекайте, запит відправлено...");}
           if (Main.play_main){play_zapros();}
           dialog.cancel();
           finish();
         }
       });
    alertDialog.setButton(b_no, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
       });
    alertDialog.show();
    alertDialog.setCanceledOnTouchOutside(false);
    try{
        TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
        messageText.setTextSize(22);
        Button buttonb = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);buttonb.setTextSize(22);
        buttonb = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);buttonb.setTextSize(22);
        }catch (Exception e){}
   }

    /**
     * Confirms sending the bare car_zakaz_otkaz command; the rest of the Yes path, with the
     * request text, optional play_zapros and finish, matches the blacklist dialog.
     */
    public void car_zakaz_otkaz(){
    String msg="";
    String b_yes="";
    String b_no="";
    String f_color="";
    if (Main.Theme_Day){f_color="black";}else{f_color="white";}
    if (Main.my_lang==0){
        msg="<font color="+f_color+">"+"<br><br>Отказаться от заказа?<br><br></font>";
        b_yes="Да";
        b_no="Нет";
       }
     if (Main.my_lang==1){
        msg="<font color="+f_color+">"+"<br><br>Відмовитися від замовлення?<br><br></font>";
        b_yes="Так";
        b_no="Ні";
       }
     AlertDialog alertDialog;
      if (Main.Theme_Day)
     {alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).create();}else {alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_DARK).create();}
     try{
         alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         }catch (Exception e){}
         alertDialog.setMessage(Html.fromHtml(msg));
     alertDialog.setButton2(b_yes, new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int which) {
               Main.send_cmd("car_zakaz_otkaz");
               if (Main.my_lang==0){Main.show_message("Ждите, запрос отправлен...");}
               if (Main.my_lang==1){Main.show_message("Чекайте, запит відправлено...");}
               if (Main.play_main){play_zapros();}
               dialog.cancel();
               finish();
             }
         });
     alertDialog.setButton(b_no, new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int which) {
                 dialog.cancel();
             }
         });
     alertDialog.show();
     alertDialog.setCanceledOnTouchOutside(false);
     try{
         TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
         messageText.setGravity(Gravity.CENTER);
         messageText.setTextSize(22);
         Button buttonb = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);buttonb.setTextSize(22);
         buttonb = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);buttonb.setTextSize(22);
         }catch (Exception e){}
  }

   /**
    * Confirms sending car_zakaz_cancel, reached from the client-did-not-come-out label; the rest
    * mirrors car_zakaz_otkaz.
    */
   public void car_zakaz_cancel(){
    String msg="";
    String b_yes="";
    String b_no="";
    String f_color="";
    if (Main.Theme_Day){f_color="black";}else{f_color="white";}
    if (Main.my_lang==0){
        msg="<font color="+f_color+">"+"<br><br>Клиент не вышел ?<br><br></font>";
        b_yes="Да";
        b_no="Нет";
       }
     if (Main.my_lang==1){
        msg="<font color="+f_color+">"+"<br><br>Клієнт не вийшов ?<br><br></font>";
        b_yes="Так";
        b_no="Ні";
       }
     AlertDialog alertDialog;
      if (Main.Theme_Day)
     {alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).create();}else {alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_DARK).create();}
     try{
         alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         }catch (Exception e){}
         alertDialog.setMessage(Html.fromHtml(msg));
     alertDialog.setButton2(b_yes, new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int which) {
               Main.send_cmd("car_zakaz_cancel");
               if (Main.my_lang==0){Main.show_message("Ждите, запрос отправлен...");}
               if (Main.my_lang==1){Main.show_message("Чекайте, запит відправлено...");}
               if (Main.play_main){play_zapros();}
               dialog.cancel();
               finish();
             }
         });
     alertDialog.setButton(b_no, new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int which) {
                 dialog.cancel();
             }
         });
     alertDialog.show();
     alertDialog.setCanceledOnTouchOutside(false);
     try{
         TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
         messageText.setGravity(Gravity.CENTER);
         messageText.setTextSize(22);
         Button buttonb = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);buttonb.setTextSize(22);
         buttonb = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);buttonb.setTextSize(22);
         }catch (Exception e){}
  }

  /**
   * Confirms sending car_zakaz_client_cancel, reached from the client-refused label; the same
   * request text, prompt and finish follow.
   */
  public void car_zakaz_client_cancel(){
    String msg="";
    String b_yes="";
    String b_no="";
    String f_color="";
    if (Main.Theme_Day){f_color="black";}else{f_color="white";}
    if (Main.my_lang==0){
        msg="<font color="+f_color+">"+"<br><br>Клиент отказался ?<br><br></font>";
        b_yes="Да";
        b_no="Нет";
       }
     if (Main.my_lang==1){
        msg="<font color="+f_color+">"+"<br><br>Клієнт відмовився?<br><br></font>";
        b_yes="Так";
        b_no="Ні";
       }
     AlertDialog alertDialog;
      if (Main.Theme_Day)
     {alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).create();}else {alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_DARK).create();}
     try{
         alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         }catch (Exception e){}
         alertDialog.setMessage(Html.fromHtml(msg));
     alertDialog.setButton2(b_yes, new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int which) {
               Main.send_cmd("car_zakaz_client_cancel");
               if (Main.my_lang==0){Main.show_message("Ждите, запрос отправлен...");}
               if (Main.my_lang==1){Main.show_message("Чекайте, запит відправлено...");}
               if (Main.play_main){play_zapros();}
               dialog.cancel();
               finish();
             }
         });
     alertDialog.setButton(b_no, new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int which) {
                 dialog.cancel();
             }
         });
     alertDialog.show();
     alertDialog.setCanceledOnTouchOutside(false);
     try{
         TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
         messageText.setGravity(Gravity.CENTER);
         messageText.setTextSize(22);
         Button buttonb = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);buttonb.setTextSize(22);
         buttonb = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);buttonb.setTextSize(22);
         }catch (Exception e){}
  }

  /**
   * Clears Main.play_list and passes a fare to Main.set_summa_play, but only when Main.play_summa
   * or Main.gps_play_always is set and the chosen sum is above zero; otherwise the list is left
   * untouched. With gps_on false, gps_oper_summa is used, plus gps_oper_summa_prostoy when
   * prostoy_on, so 120 and 30 give 150. With gps_on true, Main.gps_summa is passed on as is.
   * Exceptions in either branch are ignored.
   */
  public void zakaz_play_summa(){
      if (Main.gps_on!=true){
          try{
             if ( Main.play_summa|| Main.gps_play_always){
                if (Main.gps_oper_summa> 0){
                   Main.play_list.removeAllElements();
                   if (Main.prostoy_on){
                     Main.set_summa_play(Main.gps_oper_summa+Main.gps_oper_summa_prostoy);
                     }else{
                     Main.set_summa_play(Main.gps_oper_summa);
                     }
                   }
              }
          }catch (Exception e){ }
          }else{
           try{
            if ( Main.play_summa|| Main.gps_play_always){
              if (Main.gps_summa> 0){
                 Main.play_list.removeAllElements();
                 Main.set_summa_play(Main.gps_summa);
                 }
                }
             }catch (Exception e){ }
          }
     }

    /**
     * Confirms sending car_zakaz_reserv. Like last_zakaz, and unlike the order-cancel dialogs, it
     * plays no prompt after sending.
     */
    public void reserv_zakaz(){
    String msg="";
    String b_yes="";
    String b_no="";
    String f_color="";
    if (Main.Theme_Day){f_color="black";}else{f_color="white";}
    if (Main.my_lang==0){
        msg="<font color="+f_color+">"+"Вы уже завершаете текущий заказ и готовы, чтобы Вам система предлагала ближайшие заказы для бронирования?</font>";
        b_yes="Да";
        b_no="Нет";
       }
     if (Main.my_lang==1){
        msg="<font color="+f_color+">"+"Ви вже завершуєте поточне замовлення і готові, щоб Вам система пропонувала найближчі замовлення для бронювання?</font>";
        b_yes="Так";
        b_no="Ні";
       }
     AlertDialog alertDialog;
      if (Main.Theme_Day)
     {alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).create();}else {alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_DARK).create();}
     try{
         alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         }catch (Exception e){}
         alertDialog.setMessage(Html.fromHtml(msg));
     alertDialog.setButton2(b_yes, new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int which) {
                 Main.send_cmd("car_zakaz_reserv");
                 if (Main.my_lang==0){Main.show_message("Ждите, запрос отправлен...");}
                 if (Main.my_lang==1){Main.show_message("Чекайте, запит відправлено...");}
                 dialog.cancel();
                 finish();
             }
         });
     alertDialog.setButton(b_no, new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int which) {
                 dialog.cancel();
             }
         });
     alertDialog.show();
     alertDialog.setCanceledOnTouchOutside(false);
     try{
         TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
         messageText.setGravity(Gravity.CENTER);
         messageText.setTextSize(22);
         Button buttonb = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);buttonb.setTextSize(22);
         buttonb = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);buttonb.setTextSize(22);
         }catch (Exception e){}
  }

  /**
   * Confirms sending car_zakaz_last; on Yes the request text is shown and the screen closes
   * without sound.
   */
  public void last_zakaz(){
    String msg="";
    String b_yes="";
    String b_no="";
    String f_color="";
    if (Main.Theme_Day){f_color="black";}else{f_color="white";}
    if (Main.my_lang==0){
        msg="<font color="+f_color+">"+"После завершения текущего заказа Вам не будет установлен статус 'Свободен' и не будет предложен ближайший заказ?</font>";
        b_yes="Да";
        b_no="Нет";
       }
     if (Main.my_lang==1){
        msg="<font color="+f_color+">"+"Після завершення поточного замовлення Вам не буде встановлено статус 'Вільний' і не буде запропоновано найближче замовлення?</font>";
        b_yes="Так";
        b_no="Ні";
       }
     AlertDialog alertDialog;
      if (Main.Theme_Day)
     {alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).create();}else {alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_DARK).create();}
     try{
         alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         }catch (Exception e){}
         alertDialog.setMessage(Html.fromHtml(msg));
     alertDialog.setButton2(b_yes, new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int which) {
                 Main.send_cmd("car_zakaz_last");
                 if (Main.my_lang==0){Main.show_message("Ждите, запрос отправлен...");}
                 if (Main.my_lang==1){Main.show_message("Чекайте, запит відправлено...");}
                 dialog.cancel();
                 finish();
             }
         });
     alertDialog.setButton(b_no, new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int which) {
                 dialog.cancel();
             }
         });
     alertDialog.show();
     alertDialog.setCanceledOnTouchOutside(false);
     try{
         TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
         messageText.setGravity(Gravity.CENTER);
         messageText.setTextSize(22);
         Button buttonb = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);buttonb.setTextSize(22);
         buttonb = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);buttonb.setTextSize(22);
         }catch (Exception e){}
  }

  /**
   * Sends callback_me on Yes. The operator picker in show_call offers a similar callback row but
   * sends get_car_callback, so the two entries issue different commands.
   */
  public void callback_me(){
    String msg="";
    String b_yes="";
    String b_no="";
    String f_color="";
    if (Main.Theme_Day){f_color="black";}else{f_color="white";}
    if (Main.my_lang==0){
        msg="<font color="+f_color+">"+"<br><br>Перезвонить Вам ?<br><br></font>";
        b_yes="Да";
        b_no="Нет";
       }
     if (Main.my_lang==1){
        msg="<font color="+f_color+">"+"<br><br>Передзвонити Вам ?<br><br></font>";
        b_yes="Так";
        b_no="Ні";
       }
     AlertDialog alertDialog;
      if (Main.Theme_Day)
     {alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).create();}else {alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_DARK).create();}
     try{
         alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         }catch (Exception e){}
         alertDialog.setMessage(Html.fromHtml(msg));
     alertDialog.setButton2(b_yes, new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int which) {
                 Main.send_cmd("callback_me");
                 if (Main.my_lang==0){Main.show_message("Ждите, запрос отправлен...");}
                 if (Main.my_lang==1){Main.show_message("Чекайте, запит відправлено...");}
                 if (Main.play_main){play_zapros();}
                 dialog.cancel();
                 finish();
             }
         });
     alertDialog.setButton(b_no, new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int which) {
                 dialog.cancel();
             }
         });
     alertDialog.show();
     alertDialog.setCanceledOnTouchOutside(false);
     try{
         TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
         messageText.setGravity(Gravity.CENTER);
         messageText.setTextSize(22);
         Button buttonb = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);buttonb.setTextSize(22);
         buttonb = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);buttonb.setTextSize(22);
         }catch (Exception e){}
  }


  /**
   * Sends wait_me on Yes, followed by the usual request text, optional play_zapros and finish.
   */
  public void wait_me(){
    String msg="";
    String b_yes="";
    String b_no="";
    String f_color="";
    if (Main.Theme_Day){f_color="black";}else{f_color="white";}
    if (Main.my_lang==0){
        msg="<font color="+f_color+">"+"<br><br>Вы опаздываете ?<br><br></font>";
        b_yes="Да";
        b_no="Нет";
       }
     if (Main.my_lang==1){
        msg="<font color="+f_color+">"+"<br><br>Ви спізнюєтеся?<br><br></font>";
        b_yes="Так";
        b_no="Ні";
       }
     AlertDialog alertDialog;
      if (Main.Theme_Day)
     {alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).create();}else {alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_DARK).create();}
     try{
         alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         }catch (Exception e){}
         alertDialog.setMessage(Html.fromHtml(msg));
     alertDialog.setButton2(b_yes, new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int which) {
                 Main.send_cmd("wait_me");
                 if (Main.my_lang==0){Main.show_message("Ждите, запрос отправлен...");}
                 if (Main.my_lang==1){Main.show_message("Чекайте, запит відправлено...");}
                 if (Main.play_main){play_zapros();}
                 dialog.cancel();
                 finish();
             }
         });
     alertDialog.setButton(b_no, new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int which) {
                 dialog.cancel();
             }
         });
     alertDialog.show();
     alertDialog.setCanceledOnTouchOutside(false);
     try{
         TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
         messageText.setGravity(Gravity.CENTER);
         messageText.setTextSize(22);
         Button buttonb = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);buttonb.setTextSize(22);
         buttonb = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);buttonb.setTextSize(22);
         }catch (Exception e){}
  }

 /**
  * Sends new_ars_client on Yes, after asking whether the route is to be extended.
  */
 public void new_ars(){
    String msg="";
    String b_yes="";
    String b_no="";
    String f_color="";
    if (Main.Theme_Day){f_color="black";}else{f_color="white";}
    if (Main.my_lang==0){
        msg="<font color="+f_color+">"+"<br><br>Продление маршрута?<br><br></font>";
        b_yes="Да";
        b_no="Нет";
       }
     if (Main.my_lang==1){
        msg="<font color="+f_color+">"+"<br><br>Продовження маршруту?<br><br></font>";
        b_yes="Так";
        b_no="Ні";
       }
     AlertDialog alertDialog;
      if (Main.Theme_Day)
     {alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).create();}else {alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_DARK).create();}
     try{
         alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         }catch (Exception e){}
         alertDialog.setMessage(Html.fromHtml(msg));
     alertDialog.setButton2(b_yes, new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int which) {
               Main.send_cmd("new_ars_client");
               if (Main.my_lang==0){Main.show_message("Ждите, запрос отправлен...");}
               if (Main.my_lang==1){Main.show_message("Чекайте, запит відправлено...");}
               if (Main.play_main){play_zapros();}
               dialog.cancel();
               finish();
             }
         });
     alertDialog.setButton(b_no, new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int which) {
                 dialog.cancel();
             }
         });
     alertDialog.show();
     alertDialog.setCanceledOnTouchOutside(false);
     try{
         TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
         messageText.setGravity(Gravity.CENTER);
         messageText.setTextSize(22);
         Button buttonb = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);buttonb.setTextSize(22);
         buttonb = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);buttonb.setTextSize(22);
         }catch (Exception e){}
  }

  /**
   * Sends car_connect_client on Yes, after asking whether to connect the driver with the client.
   */
  public void connect_client(){
      String msg="";
      String b_yes="";
      String b_no="";
      String f_color="";
      if (Main.Theme_Day){f_color="black";}else{f_color="white";}
      if (Main.my_lang==0){
          msg="<font color="+f_color+">"+"<br><br>Cоединить Вас с клиентом?<br><br></font>";
          b_yes="Да";
          b_no="Нет";
         }
       if (Main.my_lang==1){
          msg="<font color="+f_color+">"+"<br><br>З'єднати Вас з клієнтом?<br><br></font>";
          b_yes="Так";
          b_no="Ні";
         }
       AlertDialog alertDialog;
        if (Main.Theme_Day)
       {alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).create();}else {alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_DARK).create();}
       try{
           alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
           }catch (Exception e){}
           alertDialog.setMessage(Html.fromHtml(msg));
       alertDialog.setButton2(b_yes, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                 Main.send_cmd("car_connect_client");
                 if (Main.my_lang==0){Main.show_message("Ждите, запрос отправлен...");}
                 if (Main.my_lang==1){Main.show_message("Чекайте, запит відправлено...");}
                 if (Main.play_main){play_zapros();}
                 dialog.cancel();
                 finish();
               }
           });
       alertDialog.setButton(b_no, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                   dialog.cancel();
               }
           });
       alertDialog.show();
       alertDialog.setCanceledOnTouchOutside(false);
       try{
           TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
           messageText.setGravity(Gravity.CENTER);
           messageText.setTextSize(22);
           Button buttonb = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);buttonb.setTextSize(22);
           buttonb = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);buttonb.setTextSize(22);
           }catch (Exception e){}
    }

    /**
     * Sends car_zakaz_alarm on Yes; it is the only confirmation that plays the autocall clip
     * instead of play_zapros.
     */
    public void alarm_client(){
      String msg="";
      String b_yes="";
      String b_no="";
      String f_color="";
      if (Main.Theme_Day){f_color="black";}else{f_color="white";}
      if (Main.my_lang==0){
          msg="<font color="+f_color+">"+"<br><br>Потревожить клиента?<br><br></font>";
          b_yes="Да";
          b_no="Нет";
         }
       if (Main.my_lang==1){
          msg="<font color="+f_color+">"+"<br><br>Потурбувати клієнта?<br><br></font>";
          b_yes="Так";
          b_no="Ні";
         }
       AlertDialog alertDialog;
        if (Main.Theme_Day)
       {alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).create();}else {alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_DARK).create();}
       try{
           alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
           }catch (Exception e){}
           alertDialog.setMessage(Html.fromHtml(msg));
       alertDialog.setButton2(b_yes, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                 Main.send_cmd("car_zakaz_alarm");
                 if (Main.my_lang==0){Main.show_message("Ждите, запрос отправлен...");}
                 if (Main.my_lang==1){Main.show_message("Чекайте, запит відправлено...");}
                 if (Main.play_main){play_client_autocall_start();}
                 dialog.cancel();
                 finish();
               }
           });
       alertDialog.setButton(b_no, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                   dialog.cancel();
               }
           });
       alertDialog.show();
       alertDialog.setCanceledOnTouchOutside(false);
       try{
           TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
           messageText.setGravity(Gravity.CENTER);
           messageText.setTextSize(22);
           Button buttonb = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);buttonb.setTextSize(22);
           buttonb = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);buttonb.setTextSize(22);
           }catch (Exception e){}
    }

    /**
     * The question is chosen from Main.prostoy_stop when the dialog opens. While the flag is
     * false, Yes sets it to true and sends set_prostoy_stop_event; while it is true, Yes clears it
     * and sends set_prostoy_start_event. The flag is changed locally at the moment the command is
     * sent, and no sound is played.
     */
    public void prostoy_show(){
      String msg="";
      String b_yes="";
      String b_no="";
      String prostoy_menu="";
      if (Main.prostoy_stop==false){
        if (Main.my_lang==0){prostoy_menu="Остановить простой?";}
        if (Main.my_lang==1){prostoy_menu="Зупинити очікування?";}
        }else{
        if (Main.my_lang==0){prostoy_menu="Включить простой?";}
        if (Main.my_lang==1){prostoy_menu="Увімкнути очікування?";}
        }
      String f_color="";
      if (Main.Theme_Day){f_color="black";}else{f_color="white";}
      if (Main.my_lang==0){
          msg="<font color="+f_color+">"+"<br><br>"+prostoy_menu+"<br><br></font>";
          b_yes="Да";
          b_no="Нет";
         }
       if (Main.my_lang==1){
          msg="<font color="+f_color+">"+"<br><br>"+prostoy_menu+"<br><br></font>";
          b_yes="Так";
          b_no="Ні";
         }
       AlertDialog alertDialog;
        if (Main.Theme_Day)
       {alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).create();}else {alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_DARK).create();}
       try{
           alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
           }catch (Exception e){}
           alertDialog.setMessage(Html.fromHtml(msg));
       alertDialog.setButton2(b_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
             if (Main.prostoy_stop==false){
                 Main.prostoy_stop=true;
                 Main.send_cmd("set_prostoy_stop_event");
               }else{
                 Main.prostoy_stop=false;
                 Main.send_cmd("set_prostoy_start_event");
               }
                  dialog.cancel();
                  finish();
               }
           });
       alertDialog.setButton(b_no, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                   dialog.cancel();
               }
           });
       alertDialog.show();
       alertDialog.setCanceledOnTouchOutside(false);
       try{
           TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
           messageText.setGravity(Gravity.CENTER);
           messageText.setTextSize(22);
           Button buttonb = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);buttonb.setTextSize(22);
           buttonb = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);buttonb.setTextSize(22);
           }catch (Exception e){}
    }

   /**
    * Maps Main.font_size 1 to 18 onto a style, using the bold variant when Main.font_bold is set;
    * size 2 uses the unnumbered AppTheme or AppThemeBold. Any other value calls no setTheme, so
    * the activity keeps its default theme. It must run before setContentView, as onCreate does, or
    * the views are inflated with the old style.
    */
   public void load_theme(){
          if (Main.font_size==1) {setTheme(Main.font_bold==false ? R.style.AppTheme1: R.style.AppTheme1Bold);}
          if (Main.font_size==2) {setTheme(Main.font_bold==false ? R.style.AppTheme: R.style.AppThemeBold);}
          if (Main.font_size==3) {setTheme(Main.font_bold==false ? R.style.AppTheme3: R.style.AppTheme3Bold);}
          if (Main.font_size==4) {setTheme(Main.font_bold==false ? R.style.AppTheme4: R.style.AppTheme4Bold);}
          if (Main.font_size==5) {setTheme(Main.font_bold==false ? R.style.AppTheme5: R.style.AppTheme5Bold);}
          if (Main.font_size==6) {setTheme(Main.font_bold==false ? R.style.AppTheme6: R.style.AppTheme6Bold);}
          if (Main.font_size==7) {setTheme(Main.font_bold==false ? R.style.AppTheme7: R.style.AppTheme7Bold);}
          if (Main.font_size==8) {setTheme(Main.font_bold==false ? R.style.AppTheme8: R.style.AppTheme8Bold);}
          if (Main.font_size==9) {setTheme(Main.font_bold==false ? R.style.AppTheme9: R.style.AppTheme9Bold);}
          if (Main.font_size==10) {setTheme(Main.font_bold==false ? R.style.AppTheme10: R.style.AppTheme10Bold);}
          if (Main.font_size==11) {setTheme(Main.font_bold==false ? R.style.AppTheme11: R.style.AppTheme11Bold);}
          if (Main.font_size==12) {setTheme(Main.font_bold==false ? R.style.AppTheme12: R.style.AppTheme12Bold);}
          if (Main.font_size==13) {setTheme(Main.font_bold==false ? R.style.AppTheme13: R.style.AppTheme13Bold);}
          if (Main.font_size==14) {setTheme(Main.font_bold==false ? R.style.AppTheme14: R.style.AppTheme14Bold);}
          if (Main.font_size==15) {setTheme(Main.font_bold==false ? R.style.AppTheme15: R.style.AppTheme15Bold);}
          if (Main.font_size==16) {setTheme(Main.font_bold==false ? R.style.AppTheme16: R.style.AppTheme16Bold);}
          if (Main.font_size==17) {setTheme(Main.font_bold==false ? R.style.AppTheme17: R.style.AppTheme17Bold);}
          if (Main.font_size==18) {setTheme(Main.font_bold==false ? R.style.AppTheme18: R.style.AppTheme18Bold);}
         }

     /**
      * Sets the header text by language, and other my_lang values leave the layout's text in
      * place. It dereferences main_title, so it can only run after the findViewById calls in
      * onCreate.
      */
     public void load_lang(){
       if (Main.my_lang==0) {
         main_title.setText("Выберите действие");
        }
       if (Main.my_lang==1) {
         main_title.setText("Виберіть дію");
        }
      }  

     /**
      * Starts the mail activity; an exception from a failed launch is ignored.
      */
     public void show_write_mail(){
       try{
         Intent intent = new Intent(this, mail.class);
         startActivity(intent);
         }catch (Exception e){}
       }

     /**
      * Sets the shared Main.setting_type to 1 before starting the tuning activity, so the value is
      * already in place when that activity starts.
      */
     public void show_tuning(){
     try{
           Main.setting_type=1;
           Intent intent = new Intent(this, tuning.class);
           startActivity(intent);
     }catch (Exception e){}
    }

    /**
     * Starts car_otzuv with z_id as the extra "z_id"; the list handler passes "".
     */
    public void show_car_otzuv(String z_id){
    try{
            Intent intent = new Intent(this,car_otzuv.class);
            intent.putExtra("z_id",z_id);
            startActivity(intent);
            }catch (Exception e){}
      }

    /**
     * The order of steps matters: load_theme runs before setContentView so the style applies, the
     * views are looked up before load_lang and the colouring use them, and
     * Main.load_my_action_list runs before the rows are built from Main.my_action_list.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		load_theme();
        setContentView(R.layout.activity_zakaz_action);
        // Keeps the display lit while this screen is in front.
        getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
        try{
        // Main.screen_type 0 follows the sensor, 1 locks landscape and 2 locks portrait; other
        // values keep the default orientation.
        if (Main.screen_type==0) { setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);}
        if (Main.screen_type==1) { setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);}
        if (Main.screen_type==2) { setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);}
        }catch (Exception e){};
        zakaz_action_Form =(RelativeLayout)findViewById(R.id.zakaz_action_Form);
        action_list=(ListView)findViewById(R.id.action_list);
        main_title = (Button)findViewById(R.id.main_title);
        b_action_back = (Button)findViewById(R.id.b_action_back);
        b_action_log = (Button)findViewById(R.id.b_action_log);
        try{
         load_lang();
        }catch (Exception e){}
        // The day and night branches set the same widgets and differ only in colours, header
        // drawable, divider shade (rgb 50 against 78) and back icon, so a newly styled widget
        // needs code in both.
        if (Main.Theme_Day)
        {
        zakaz_action_Form.setBackgroundColor(Main.theme_fon_color_day);

        main_title.setBackgroundResource(R.drawable.title_header_day);
        main_title.setTextColor(Main.theme_text_color_day);

        b_action_back.setBackgroundResource(R.drawable.title_header_day);
        b_action_back.setTextColor(Main.theme_text_color_day);

        b_action_log.setBackgroundResource(R.drawable.title_header_day);
        b_action_log.setTextColor(Main.theme_text_color_day);

        ColorDrawable sage=new ColorDrawable(Color.rgb(50, 50, 50));
        action_list.setDivider(sage);
        action_list.setDividerHeight(1);

        // The icon is passed as the second, top, compound drawable, so it sits above the button
        // text.
        Drawable img_b_back=getApplicationContext().getResources().getDrawable(R.drawable.b_back_day);
        b_action_back.setCompoundDrawablesWithIntrinsicBounds(null,img_b_back,null,null);

        }
        else
        {
        zakaz_action_Form.setBackgroundColor(Main.theme_fon_color_night);

        main_title.setBackgroundResource(R.drawable.title_header);
        main_title.setTextColor(Main.theme_text_color_night);

        b_action_back.setBackgroundResource(R.drawable.title_header);
        b_action_back.setTextColor(Main.theme_text_color_night);

        b_action_log.setBackgroundResource(R.drawable.title_header);
        b_action_log.setTextColor(Main.theme_text_color_night);

        ColorDrawable sage=new ColorDrawable(Color.rgb(78, 78, 78));
        action_list.setDivider(sage);
        action_list.setDividerHeight(1);

        Drawable img_b_back=getApplicationContext().getResources().getDrawable(R.drawable.b_back);
        b_action_back.setCompoundDrawablesWithIntrinsicBounds(null,img_b_back,null,null);

        }

        if (Main.prostoy_stop==false){
           if (Main.my_lang==0) {
               }
           if (Main.my_lang==1) {
               }
         }else{
        if (Main.my_lang==0) {

            }
           if (Main.my_lang==1) {

              }
          }

        // A failure inside Main.load_my_action_list is ignored, and the loop below works with
        // whatever list Main already holds; an error during the loop keeps the rows added before
        // it.
        try{
         Main.load_my_action_list();
        }catch (Exception e){}
        // Each row is a map whose keys title and icon match sfrm below.
        List<HashMap<String,String>> aList = new ArrayList<HashMap<String,String>>();

        // Show every known action whose command matches an entry of the user's action list
        try{
        for(int i=0;i<Main.my_action_list.size();i++){
            String cmd=Main.my_action_list.get(i);
            for(int j=0;j<Main.action_cmd_list.size();j++){
              // A row is added when the action's command equals cmd. A repeated cmd adds
              // repeated rows. Rows follow my_action_list order first, then action_cmd_list
              // order.
              if (Main.action_cmd_list.get(j).toString().equals(cmd)){
                HashMap<String,String > hm = new HashMap<String,String>();
                // action_name_list and action_ico_list are read at index j, so they must stay
                // aligned with action_cmd_list.
                hm.put("title",Main.action_name_list.get(j));
                // The icon resource id is stored as decimal text; SimpleAdapter fills an ImageView
                // from a string by parsing it as a resource id.
                hm.put("icon",Integer.toString(Main.action_ico_list.get(j)));
                aList.add(hm);
               }
             }
           }
        }catch (Exception e){}
        String[] sfrm={"title","icon"};
        int[] sto={R.id.title,R.id.list_image};
        // The row layout follows Main.Theme_Day, and both layouts must contain R.id.title and
        // R.id.list_image to receive the title and the icon.
        if (Main.Theme_Day==true){main_adapter = new SimpleAdapter(getBaseContext(),aList,R.layout.row_layout_day,sfrm,sto);}else{main_adapter = new SimpleAdapter(getBaseContext(),aList,R.layout.row_layout,sfrm,sto);}
        action_list.setAdapter(main_adapter);
        main_adapter.notifyDataSetChanged();

        action_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long duration) {
                // Stored before dispatch, even for rows that match no label.
                start_postion=position;
                if (action_list.getAdapter()==main_adapter) {
                 // getItem returns the row's HashMap, and its toString holds both entries, such as
                 // title=Ваш отзыв, so each test below searches that whole text for a Russian or a
                 // Ukrainian label.
                 String cmd=main_adapter.getItem(position).toString();
                 // The tests are separate if statements: branches that end in return stop the
                 // search, while the others let later labels still be checked against the same
                 // text.
                 if ((cmd.indexOf("Настройки")!=-1)||(cmd.indexOf("Налаштування")!=-1)){show_tuning();}
                 if ((cmd.indexOf("Отзывы про клиента")!=-1)||(cmd.indexOf("Відгуки про клієнта")!=-1)){
                        // Requests client reviews with an empty z_id element; return stops the
                        // label checks and the screen stays open.
                        try{String xml="get_car_client_otzuv|<z_id></z_id>";Main.send_cmd(xml);}catch (Exception e){}
                        return;
                 }
                 // Opens the review form with an empty z_id; this screen stays beneath it because
                 // no finish is called.
                 if ((cmd.indexOf("Ваш отзыв")!=-1)||(cmd.indexOf("Ваш відгук")!=-1)){show_car_otzuv("");return;}
                 if ((cmd.indexOf("Приложение для клиента")!=-1)||(cmd.indexOf("Додаток для клієнта")!=-1)){
                         // The number 13 is appended, giving "get_qrcode_client|13", and the
                         // screen closes.
                         Main.send_cmd("get_qrcode_client|"+13);
                         finish();
                         }
                 // Opens the blacklist confirmation with an empty z_id; only its Yes button closes
                 // this screen.
                 if ((cmd.indexOf("Черный список")!=-1)||(cmd.indexOf("Чорний список")!=-1)){car_client_blacklist("");return;}
                 // Opens the message editor; the screen closes only once a non-empty message has
                 // been sent.
                 if ((cmd.indexOf("Написать сообщение")!=-1)||(cmd.indexOf("Написати повідомлення")!=-1)){show_new_message();return;}
                 if ((cmd.indexOf("Протокол по заказу")!=-1)||(cmd.indexOf("Протокол по замовленню")!=-1)){
                         // Sends "get_zakaz_protocol|13" and closes the screen.
                         Main.send_cmd("get_zakaz_protocol|"+13);
                         finish();
                         }
                 // Sends call_zakaz_mobil at once, without a confirmation dialog, shows the
                 // request text and closes the screen.
                 if ((cmd.indexOf("Позвонить клиенту")!=-1)||(cmd.indexOf("Подзвонити клієнтові")!=-1)){
                        Main.send_cmd("call_zakaz_mobil");
                        if (Main.my_lang==0){Main.show_message("Ждите, запрос отправлен...");}
                        if (Main.my_lang==1){Main.show_message("Чекайте, запит відправлено...");}
                        finish();
                        }
                 if ((cmd.indexOf("Конференция с клиентом")!=-1)||(cmd.indexOf("Конференція з клієнтом")!=-1)){
                     connect_client();
                     }
                 if ((cmd.indexOf("Потревожить клиента")!=-1)||(cmd.indexOf("Потурбувати клієнта")!=-1)){
                     alarm_client();
                     }
                 if ( (cmd.indexOf("Перезвонить Вам")!=-1)||(cmd.indexOf("Передзвонити Вам")!=-1) ){
                     callback_me();
                     }
                 // Both question wordings are matched, so the toggle is found whichever of them
                 // the row title carries.
                 if ( (cmd.indexOf("Остановить простой")!=-1)||(cmd.indexOf("Зупинити очікування")!=-1)||
                        (cmd.indexOf("Включить простой")!=-1)||(cmd.indexOf("Увімкнути очікування")!=-1) )
                    {
                    // When Main.prostoy_stop_lock is set, the toggle is refused: a message screen
                    // says that the firm's settings forbid it and this screen closes. Otherwise
                    // prostoy_show asks for confirmation.
                    if (Main.prostoy_stop_lock){
                     if (Main.my_lang==0) {
                        show_msg("Сообщение","Запрещено настройками вашей фирмы.");
                        }
                      if (Main.my_lang==1) {
                        show_msg("Повідомлення","Заборонено налаштуваннями вашої фірми.");
                        }
                     finish();
                     }else{
                      prostoy_show();
                     }
                   }
                 if ( (cmd.indexOf("Продление маршрута")!=-1)||(cmd.indexOf("Продовження маршруту")!=-1) ){
                     new_ars();
                     }
              // Opens the operator picker from show_call; this screen stays until a number is
              // dialed or the callback row is chosen.
              if ((cmd.indexOf("Позвонить оператору")!=-1)||(cmd.indexOf("Подзвонити оператору")!=-1)){
                      show_call();
                      }

              if (cmd.indexOf("Предлагать заказы")!=-1||(cmd.indexOf("Пропонувати замовлення")!=-1)){
                     // reserv_zakaz and last_zakaz each ask for confirmation first, and neither
                     // plays a sound.
                     reserv_zakaz();
                 }
              if (cmd.indexOf("Последний заказ")!=-1||(cmd.indexOf("Останнє замовлення")!=-1)){
                     last_zakaz();
                 }
              // The three order-ending labels each open their own confirmation, and only Yes sends
              // a command and closes this screen.
              if (cmd.indexOf("Отказ от заказа")!=-1||(cmd.indexOf("Відмова від замовлення")!=-1)){
                     car_zakaz_otkaz();
                 }
              if (cmd.indexOf("Клиент не вышел")!=-1||(cmd.indexOf("Клієнт не вийшов")!=-1)){
                     car_zakaz_cancel();
                 }
              if (cmd.indexOf("Клиент отказался")!=-1||(cmd.indexOf("Клієнт відмовився")!=-1)){
                     car_zakaz_client_cancel();
                 }
              // Hands the fare to zakaz_play_summa and closes at once, whether or not a sum was
              // passed on.
              if (cmd.indexOf("Стоимость заказа")!=-1||(cmd.indexOf("Вартість замовлення")!=-1)){
                     zakaz_play_summa();
                     finish();
                 }
              // car_help does nothing while Main.connected is false, so a tap then only records
              // start_postion.
              if ((cmd.indexOf("Нужна помощь")!=-1)||(cmd.indexOf("Потрібна допомога")!=-1)){
                   car_help();
                  }
             }
          }
        });

       }

        /**
         * Closes this screen; its public signature with a single View parameter is the form that
         * an android:onClick layout attribute calls.
         */
        public void b_action_back_click(View v){
          finish();
        }

  }
