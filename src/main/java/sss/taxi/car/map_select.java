/*
 * Android screen that lists the route points of the current path and hands a chosen point to the
 * external navigation app whose package is in Main.map_select_id. The path text lives in
 * Main.map_select_path and is parsed by load_path into two parallel vectors that back the list.
 * When no path is cached, onResume sends a get_my_path_nav request with the current position, and
 * the reply arrives through the static main_handler, which reloads the list or closes the screen.
 * Views and data are held in static fields so the handler and click callbacks share them. The
 * theme must be applied before setContentView, which is why load_theme runs first in onCreate.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.Vector;

public class map_select extends Activity {

    /**
     * Set true in onStart and onResume and false in onStop; it is public static, so it can be read
     * without a reference to the activity.
     */
    public static boolean active = false;
    public static ListView l_map_point; //список путевых точек
    public static RelativeLayout activity_map_select; //активити

    public static Button map_select_info; //информация
    public static Button map_select_title; //заголовок

    public static Button b_map_select_reload; //обновить
    public static Button b_map_select_open; //открыть

    public static Button b_map_select_back; //выход
    public static Button b_map_select_center; //список карт
    public static Button b_map_select_save; //сохранить

    public static ArrayAdapter<String> point_adapter;
    /**
     * Holds the raw point strings read from the g0, g1, … keys, at the same index as their label
     * in name_list; a row's position selects the pair.
     */
    public static Vector point_list; //лист точек
    /**
     * Holds the list labels, each a 1-based number plus the address from the matching a-key, e.g.
     * index 0 holds "1. " followed by a0.
     */
    public static Vector name_list; //лист адресов

    /**
     * Created in onCreate; each message's obj is read as a command string, so senders must put
     * text there.
     */
    public static Handler main_handler;
    public static Message main_message;
    public static String cmd;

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
    protected void onResume() {
        super.onResume();
        active = true;
        try{
            // Requests a path only when none is cached; a cached path was already shown by
            // load_path in onCreate, so nothing is sent for it.
            if (Main.map_select_path.length()==0){
                // Command format is name|latitude|longitude, e.g. position 50.45, 30.52 gives
                // "get_my_path_nav|50.45|30.52"; the reply comes back through main_handler.
                Main.send_cmd("get_my_path_nav|"+Double.toString(Main.lat_pos)+"|"+Double.toString(Main.lon_pos));
            }
        }catch(Exception ignored){}
    }

    /**
     * Builds and starts an intent for one point; the branch is chosen by the prefix of
     * Main.map_select_id (indexOf == 0), not by package_name, and the only caller here passes the
     * same value for both. By default the geo query uses a generic marker and zoom 17; the listed
     * packages put the point itself in the query, and cityguide also uses zoom 22 and a different
     * intent form.
     */
    public void open_map_list_geo(String package_name, String map_point) {

        try {
            String map_zoom="17";
            String map_marker="(primary+marker)";

            if (Main.map_select_id.indexOf("cityguide")==0){
                map_marker=map_point;
                map_zoom="22";
            }
            if (Main.map_select_id.indexOf("com.google.android.apps.maps")==0){
                map_marker=map_point;
            }
            if (Main.map_select_id.indexOf("ru.yandex.yandexnavi")==0){
                map_marker=map_point;
            }
            if (Main.map_select_id.indexOf("ru.yandex.yandexmaps")==0){
                map_marker=map_point;
            }

            Intent mapIntent = new Intent();
            mapIntent.setAction(Intent.ACTION_VIEW);
            // NEW_TASK makes the map app start in its own task rather than on top of this screen's
            // task.
            mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mapIntent.setPackage(package_name);
            mapIntent.putExtra("android.intent.extra.TITLE", "Demo Taxi Marker");
            if (Main.map_select_id.indexOf("cityguide")==0) {
                // For cityguide the point goes into a text command with commas turned into spaces,
                // e.g. point "50.45,30.52" becomes "cgcmd setroute 1 50.45 30.52".
                String map_comands="cgcmd setroute 1 "+map_point;
                map_comands=map_comands.replace(",", " ");
                try{
                    // The action set above is replaced: cityguide gets a SEND with a custom MIME
                    // type and the command as the text extra instead of a geo URI.
                    mapIntent.setAction(Intent.ACTION_SEND);
                    mapIntent.setType("vnd.android.cursor.item/vnd.net.probki.cityguide.cmd");
                    mapIntent.putExtra("android.intent.extra.TEXT", map_comands);
                }catch(Exception ignored){}
            }else{
                // Every other app gets the point twice in an extra keyed de.k3b.POIS, once bare
                // and once with a name, a link and a description, besides the geo URI below.
                mapIntent.putExtra("de.k3b.POIS",
                        "<poi ll='"+map_point+"'/>"+"\n"+
                                "<poi ll='"+map_point+"' n='Demo Taxi Marker' \n" +
                                " link='http://taxi.example' \n" +
                                " d='Demo Taxi Marker' />");
                // For map_point "50.45,30.52" and a Google Maps id this gives
                // "geo:50.45,30.52?q=50.45,30.52&z=17"; for an unlisted app the query is
                // "(primary+marker)".
                Uri gmmIntentUri = Uri.parse("geo:"+map_point+"?q="+map_marker+"&z="+map_zoom);
                mapIntent.setDataAndType(gmmIntentUri, null);
            }
            // Failures such as no installed app matching the intent are caught below and only
            // printed, so the user sees no error beyond the toast shown before the call.
            startActivityForResult(mapIntent, 1313);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks a style pair by Main.font_size and Main.font_bold; only sizes 1 to 18 match, so any
     * other value leaves the manifest theme in place.
     */
    public void load_theme(){
        if (Main.font_size==1){setTheme(Main.font_bold?R.style.AppTheme1Bold:R.style.AppTheme1);}
        if (Main.font_size==2){setTheme(Main.font_bold?R.style.AppThemeBold:R.style.AppTheme);}
        if (Main.font_size==3){setTheme(Main.font_bold?R.style.AppTheme3Bold:R.style.AppTheme3);}
        if (Main.font_size==4){setTheme(Main.font_bold?R.style.AppTheme4Bold:R.style.AppTheme4);}
        if (Main.font_size==5){setTheme(Main.font_bold?R.style.AppTheme5Bold:R.style.AppTheme5);}
        if (Main.font_size==6){setTheme(Main.font_bold?R.style.AppTheme6Bold:R.style.AppTheme6);}
        if (Main.font_size==7){setTheme(Main.font_bold?R.style.AppTheme7Bold:R.style.AppTheme7);}
        if (Main.font_size==8){setTheme(Main.font_bold?R.style.AppTheme8Bold:R.style.AppTheme8);}
        if (Main.font_size==9){setTheme(Main.font_bold?R.style.AppTheme9Bold:R.style.AppTheme9);}
        if (Main.font_size==10){setTheme(Main.font_bold?R.style.AppTheme10Bold:R.style.AppTheme10);}
        if (Main.font_size==11){setTheme(Main.font_bold?R.style.AppTheme11Bold:R.style.AppTheme11);}
        if (Main.font_size==12){setTheme(Main.font_bold?R.style.AppTheme12Bold:R.style.AppTheme12);}
        if (Main.font_size==13){setTheme(Main.font_bold?R.style.AppTheme13Bold:R.style.AppTheme13);}
        if (Main.font_size==14){setTheme(Main.font_bold?R.style.AppTheme14Bold:R.style.AppTheme14);}
        if (Main.font_size==15){setTheme(Main.font_bold?R.style.AppTheme15Bold:R.style.AppTheme15);}
        if (Main.font_size==16){setTheme(Main.font_bold?R.style.AppTheme16Bold:R.style.AppTheme16);}
        if (Main.font_size==17){setTheme(Main.font_bold?R.style.AppTheme17Bold:R.style.AppTheme17);}
        if (Main.font_size==18){setTheme(Main.font_bold?R.style.AppTheme18Bold:R.style.AppTheme18);}
    }

    /**
     * Rebuilds the list from Main.map_select_path: g_count gives the number of points, and for
     * each i the label comes from key a+i and the coordinates from key g+i. With g_count "2", rows
     * "1. <a0>" and "2. <a1>" appear, backed by g0 and g1.
     */
    public void load_path() {

        // Fresh vectors are made before parsing, so a reload never keeps rows from an older path.
        point_list=new Vector();
        name_list=new Vector();

        try{
            String tmp_str;
            String select_g;
            String select_a;
            int i;
            // An empty path, a missing g_count or a non-numeric count leaves the vectors empty,
            // and the list below is then shown empty.
            if (Main.map_select_path.length()>0){

                tmp_str=Main.get_xml(Main.map_select_path,"g_count");
                if (tmp_str.length()>0){
                    i=0;
                    int g_count=Integer.parseInt(tmp_str);
                    while (i<g_count){
                        select_a=Main.get_xml(Main.map_select_path,"a"+Integer.toString(i));
                        select_g=Main.get_xml(Main.map_select_path,"g"+Integer.toString(i));
                        name_list.add(Integer.toString(i+1)+". "+select_a);
                        point_list.add(select_g);

                        i++;
                    }
                }
            }
        }catch(Exception ignored){}
        // A new adapter and click listener are installed on each reload, so the listener always
        // reads the vectors from this call.
        point_adapter=new ArrayAdapter<String>(this, Main.theme_list_color_now, name_list);
        l_map_point.setAdapter(point_adapter);
        l_map_point.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Messages exist only for my_lang 0 and 1; for other values the map still opens
                // with no toast.
                if (position != -1) {
                    try{
                        String str_geo=point_list.elementAt(position).toString();
                        String geo_addr=name_list.elementAt(position).toString();
                        if (Main.my_lang==0){Main.show_message("Открытие карты "+Main.map_select_name+" - "+geo_addr);}
                        if (Main.my_lang==1){Main.show_message("Відкриття карти "+Main.map_select_name+" - "+geo_addr);}
                        open_map_list_geo(Main.map_select_id,str_geo);
                    }catch (Exception ignored){}
                }
            }
        });
    }

    /**
     * Only languages 0 and 1 are handled; for other values the texts from the layout stay as they
     * are.
     */
    public void load_lang(){
        if (Main.my_lang==0){
            map_select_title.setText("Выберите адрес");
            map_select_info.setText("Выберите адрес для передачи в навигационную систему или нажмите на [Карта] для открытия навигационной системы без передачи адреса");
            b_map_select_reload.setText("Обновить");
            b_map_select_open.setText("Карта");
        }
        if (Main.my_lang==1){
            map_select_title.setText("Виберіть адресу");
            map_select_info.setText("Виберіть адресу для передачі в навігаційну систему або натисніть на [Карта] для відкриття навігаційної системи без передачі адреси");
            b_map_select_reload.setText("Оновити");
            b_map_select_open.setText("Карта");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since the theme only affects views inflated after it is
        // set.
        load_theme(); //загрузим тему

        setContentView(R.layout.activity_map_select); //вызвали активити

        // Keeps the display on while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        try{ //если надо то зафиксим ориентацию
            // screen_type 0 follows the sensor, 1 forces landscape, 2 forces portrait; other
            // values keep the default orientation.
            if (Main.screen_type==0){ //автоповорот включен
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            if (Main.screen_type==1){ //горизонтально
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            if (Main.screen_type==2){ //вертикально
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }catch(Exception ignored){}

        // These lookups must run before load_lang, the theme branches and load_path, which all use
        // the static view fields.
        activity_map_select=(RelativeLayout) findViewById(R.id.activity_map_select); //активити
        l_map_point = (ListView) findViewById(R.id.l_map_point); //список путевых точек
        map_select_info=(Button) findViewById(R.id.map_select_info); //информация
        map_select_title=(Button) findViewById(R.id.map_select_title); //заголовок
        b_map_select_reload=(Button) findViewById(R.id.b_map_select_reload); //обновить путь
        b_map_select_center=(Button) findViewById(R.id.b_map_select_center); //список карт
        b_map_select_open=(Button) findViewById(R.id.b_map_select_open); //открыть
        b_map_select_back=(Button) findViewById(R.id.b_map_select_back); //назад
        b_map_select_save=(Button) findViewById(R.id.b_map_select_save); //сохранить

        try{load_lang();}catch(Exception ignored){} //загрузили нужную локализацию

        // The day and night branches style the same views and differ only in colors and drawables;
        // a view added to one branch needs the same change in the other.
        if (Main.Theme_Day){ //дневная тема
            activity_map_select.setBackgroundColor(Main.theme_fon_color_day); //цвет фона
            map_select_title.setBackgroundResource(R.drawable.title_header_day); //цвет заголовка
            map_select_title.setTextColor(Main.theme_text_color_day); //цвет текста заголовка
            b_map_select_back.setBackgroundResource(R.drawable.title_header_day); //цвет заголовка
            b_map_select_back.setTextColor(Main.theme_text_color_day); //цвет текста заголовка
            b_map_select_save.setBackgroundResource(R.drawable.title_header_day); //цвет заголовка
            b_map_select_save.setTextColor(Main.theme_text_color_day); //цвет текста заголовка
            map_select_info.setBackgroundResource(R.drawable.title_header_day); //цвет заголовка
            map_select_info.setTextColor(Main.theme_text_color_day); //цвет текста заголовка
            b_map_select_reload.setBackgroundResource(R.drawable.title_header_day); //цвет заголовка
            b_map_select_reload.setTextColor(Main.theme_text_color_day); //цвет текста заголовка
            b_map_select_center.setBackgroundResource(R.drawable.title_header_day); //цвет заголовка
            b_map_select_center.setTextColor(Main.theme_text_color_day); //цвет текста заголовка
            b_map_select_open.setBackgroundResource(R.drawable.title_header_day); //цвет заголовка
            b_map_select_open.setTextColor(Main.theme_text_color_day); //цвет текста заголовка
            Drawable img = getApplicationContext().getResources().getDrawable(R.drawable.b_back_day); //установка иконки
            b_map_select_back.setCompoundDrawablesWithIntrinsicBounds( null, img, null, null);
            Drawable img1 = getApplicationContext().getResources().getDrawable(R.drawable.b_setting_map_day); //установка иконки
            b_map_select_center.setCompoundDrawablesWithIntrinsicBounds( null, img1, null, null);

            ColorDrawable sage = new ColorDrawable(Color.rgb(50, 50, 50)); //цвет полос
            l_map_point.setDivider(sage); //полосы в листе
            l_map_point.setDividerHeight(1); //размер полос в листе

        }else{ //ночная тема

            activity_map_select.setBackgroundColor(Main.theme_fon_color_night); //цвет фона
            map_select_title.setBackgroundResource(R.drawable.title_header); //цвет заголовка
            map_select_title.setTextColor(Main.theme_text_color_night); //цвет текста заголовка
            b_map_select_back.setBackgroundResource(R.drawable.title_header); //цвет заголовка
            b_map_select_back.setTextColor(Main.theme_text_color_night); //цвет текста заголовка
            b_map_select_save.setBackgroundResource(R.drawable.title_header); //цвет заголовка
            b_map_select_save.setTextColor(Main.theme_text_color_night); //цвет текста заголовка
            map_select_info.setBackgroundResource(R.drawable.title_header); //цвет заголовка
            map_select_info.setTextColor(Main.theme_text_color_night); //цвет текста заголовка
            b_map_select_reload.setBackgroundResource(R.drawable.title_header); //цвет заголовка
            b_map_select_reload.setTextColor(Main.theme_text_color_night); //цвет текста заголовка
            b_map_select_center.setBackgroundResource(R.drawable.title_header); //цвет заголовка
            b_map_select_center.setTextColor(Main.theme_text_color_night); //цвет текста заголовка
            b_map_select_open.setBackgroundResource(R.drawable.title_header); //цвет заголовка
            b_map_select_open.setTextColor(Main.theme_text_color_night); //цвет текста заголовка

            Drawable img = getApplicationContext().getResources().getDrawable(R.drawable.b_back); //установка иконки
            b_map_select_back.setCompoundDrawablesWithIntrinsicBounds( null, img, null, null);
            Drawable img1 = getApplicationContext().getResources().getDrawable(R.drawable.b_setting_map); //установка иконки
            b_map_select_center.setCompoundDrawablesWithIntrinsicBounds( null, img1, null, null);

            ColorDrawable sage = new ColorDrawable(Color.rgb(78, 78, 78)); //цвет полос
            l_map_point.setDivider(sage); //полосы в списке
            l_map_point.setDividerHeight(1); //размер полос в списке
        }

        // Shows whatever path is already cached; a fresh one arrives later through main_handler.
        try{load_path();}catch(Exception ignored){}

        // A Handler built with no arguments binds to the looper of the thread that creates it,
        // here the UI thread, so handleMessage may touch the views.
        main_handler = new Handler (){ //обработчик сообщений
            @Override
            public void handleMessage (Message msg){
                String cmd=msg.obj.toString();
                if (cmd.length()!=0){
                    try{
                        // Matching is by substring, and close is checked first, so a command
                        // containing both words closes the screen without reloading.
                        if (cmd.indexOf("close")!=-1){
                            finish();
                            return;
                        }
                        // The reply is expected to have updated Main.map_select_path by now; this
                        // handler only re-reads it.
                        if (cmd.indexOf("get_my_path_nav")!=-1){
                            load_path();
                        }
                    }catch(Exception ignored){}
                }
            }
        };
    }

    public void b_map_select_back_click(View view){ //назад
        finish();
    }

    /**
     * Used when no map app is chosen yet, so the user can pick one from map_list.
     */
    public void show_map_list() { //показать список карт
        try{
            Intent intent = new Intent(this, map_list.class);
            startActivity(intent);
        }catch(Exception ignored){}
    }

    /**
     * Opens the same map_list screen as show_map_list, but builds the intent from the application
     * context.
     */
    public void b_map_select_center_click(View view){ //список карт
        try{
            Intent intent = new Intent(getApplicationContext(), map_list.class);
            startActivity(intent);
        }catch(Exception ignored){}
    }

    /**
     * Hides the hint text; nothing in this class shows it again.
     */
    public void map_select_info_click(View view){ //инфо
        try{
            map_select_info.setVisibility(View.GONE);
        }catch(Exception ignored){}
    }

    /**
     * Unlike onResume, this asks for a new path even when one is cached.
     */
    public void b_update_back_click(View view){ //обновить путь
        try{
            Main.send_cmd("get_my_path_nav|"+Double.toString(Main.lat_pos)+"|"+Double.toString(Main.lon_pos));
        }catch(Exception ignored){}
    }

    /**
     * Launches the chosen app's main screen without passing a point; with no app chosen it falls
     * back to the map list instead.
     */
    public void b_map_select_open_click(View view){ //открыть карту
        try{
            if (Main.map_select_id.length()>0){
                if (Main.my_lang==0){Main.show_message("Открытие карты "+Main.map_select_name);}
                if (Main.my_lang==1){Main.show_message("Відкриття карти "+Main.map_select_name);}

                // getLaunchIntentForPackage returns null for a package that is not installed, and
                // the exception from startActivity is then caught and ignored.
                Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(Main.map_select_id);
                startActivity(LaunchIntent);
            }else{
                show_map_list();
            }
        }catch(Exception ignored){}
    }
}
