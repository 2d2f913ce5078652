/*
 * Shows a settings screen with a checkable list of six voice prompts that the user can turn on or
 * off. onCreate applies the theme, binds the views to static fields, sets the title language and
 * styles, then load_list builds two parallel lists (labels and keys) and restores each row's check
 * state from Main.settings. Checking a row saves 1 through the matching Main.save_param_* method
 * and plays a sample clip. Unchecking saves 0 and stops playback. Every play_* method shares
 * Main.main_player, and a static handler closes the screen on a "close" message.
 */
package sss.taxi.car;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.XMLReader;

public class tuning_play extends Activity {

	/**
	 * Labels shown in the list, at the same positions as the keys in main_param_value; the click
	 * handler reads the key at the clicked position, so both lists must keep the same length and
	 * order.
	 */
	public static List<String> main_param_name = null;
	public static List<String> main_param_value = null;

	/**
	 * Rebuilt on every load_list call over main_param_name; static, so it holds this activity as
	 * its context until replaced.
	 */
	public static ArrayAdapter<String> main_adapter;

	static public RelativeLayout Play_Form;

	static public Button play_title;
	static public ListView play_list;
	static public Button b_play_back;
	static public Button b_play_save;

	/**
	 * Static so other code can post to it; each onCreate replaces it, so messages reach the most
	 * recently created instance.
	 */
	public static Handler main_handler;
	public static Message main_message;

	/**
	 * Set true in onStart and onResume and false only in onStop; being static, it is shared by
	 * every instance of this screen.
	 */
	public static boolean active=false;

    @Override
    public void onStart() {
        super.onStart();
		this.active=true;
    }

    @Override
    public void onStop() {
        super.onStop();
		this.active=false;
    }

    @Override
    protected void onResume() {
        super.onResume();
		this.active=true;
    }



	/**
	 * Picks a style from Main.font_size (1 to 18) and Main.font_bold, e.g. size 3 with bold gives
	 * AppTheme3Bold, while size 2 maps to the unsuffixed AppTheme. Any other size leaves the
	 * current theme. It must run before setContentView, as onCreate does, because setTheme only
	 * affects views inflated afterwards.
	 */
	public void load_theme() {

		if (Main.font_size==1) { if(Main.font_bold) { setTheme(R.style.AppTheme1Bold); } if(!Main.font_bold) { setTheme(R.style.AppTheme1); } }
		if (Main.font_size==2) { if(Main.font_bold) { setTheme(R.style.AppThemeBold); } if(!Main.font_bold) { setTheme(R.style.AppTheme); } }
		if (Main.font_size==3) { if(Main.font_bold) { setTheme(R.style.AppTheme3Bold); } if(!Main.font_bold) { setTheme(R.style.AppTheme3); } }
		if (Main.font_size==4) { if(Main.font_bold) { setTheme(R.style.AppTheme4Bold); } if(!Main.font_bold) { setTheme(R.style.AppTheme4); } }
		if (Main.font_size==5) { if(Main.font_bold) { setTheme(R.style.AppTheme5Bold); } if(!Main.font_bold) { setTheme(R.style.AppTheme5); } }
		if (Main.font_size==6) { if(Main.font_bold) { setTheme(R.style.AppTheme6Bold); } if(!Main.font_bold) { setTheme(R.style.AppTheme6); } }
		if (Main.font_size==7) { if(Main.font_bold) { setTheme(R.style.AppTheme7Bold); } if(!Main.font_bold) { setTheme(R.style.AppTheme7); } }
		if (Main.font_size==8) { if(Main.font_bold) { setTheme(R.style.AppTheme8Bold); } if(!Main.font_bold) { setTheme(R.style.AppTheme8); } }
		if (Main.font_size==9) { if(Main.font_bold) { setTheme(R.style.AppTheme9Bold); } if(!Main.font_bold) { setTheme(R.style.AppTheme9); } }
		if (Main.font_size==10) { if(Main.font_bold) { setTheme(R.style.AppTheme10Bold); } if(!Main.font_bold) { setTheme(R.style.AppTheme10); } }

		if (Main.font_size==11) { if(Main.font_bold) { setTheme(R.style.AppTheme11Bold); } if(!Main.font_bold) { setTheme(R.style.AppTheme11); } }
		if (Main.font_size==12) { if(Main.font_bold) { setTheme(R.style.AppTheme12Bold); } if(!Main.font_bold) { setTheme(R.style.AppTheme12); } }
		if (Main.font_size==13) { if(Main.font_bold) { setTheme(R.style.AppTheme13Bold); } if(!Main.font_bold) { setTheme(R.style.AppTheme13); } }
		if (Main.font_size==14) { if(Main.font_bold) { setTheme(R.style.AppTheme14Bold); } if(!Main.font_bold) { setTheme(R.style.AppTheme14); } }
		if (Main.font_size==15) { if(Main.font_bold) { setTheme(R.style.AppTheme15Bold); } if(!Main.font_bold) { setTheme(R.style.AppTheme15); } }
		if (Main.font_size==16) { if(Main.font_bold) { setTheme(R.style.AppTheme16Bold); } if(!Main.font_bold) { setTheme(R.style.AppTheme16); } }
		if (Main.font_size==17) { if(Main.font_bold) { setTheme(R.style.AppTheme17Bold); } if(!Main.font_bold) { setTheme(R.style.AppTheme17); } }
		if (Main.font_size==18) { if(Main.font_bold) { setTheme(R.style.AppTheme18Bold); } if(!Main.font_bold) { setTheme(R.style.AppTheme18); } }

	}



	/**
	 * Only language codes 0 and 1 set a title; any other value keeps the text from the layout.
	 * play_title must already be bound.
	 */
	public void load_lang() {
		if (Main.my_lang==0) play_title.setText("Озвучивать");
		if (Main.my_lang==1) play_title.setText("Озвучувати");
	}



	/**
	 * Fills both lists, binds the adapter and click listener, then restores check states; it needs
	 * play_list bound first, which onCreate guarantees by calling it after findViewById.
	 */
	public void load_list() {

		try {
			main_param_name=null;
			main_param_name=new ArrayList<String>();
		} catch (Exception e) { }

		try {
			main_param_value=null;
			main_param_value=new ArrayList<String>();
			main_param_value.add("play_welcome");
			main_param_value.add("play_zakaz");
			main_param_value.add("play_main");
			main_param_value.add("play_query");
			main_param_value.add("play_client");
			main_param_value.add("play_summa");
		} catch (Exception e) { }

		// With a language code other than 0 or 1 no labels are added, so the list shows no rows
		// while main_param_value still holds six keys.
		if (Main.my_lang==0) {
			main_param_name.add("Приветствие");
			main_param_name.add("Заказы");
			main_param_name.add("События");
			main_param_name.add("Статус");
			main_param_name.add("Уважаемый клиент");
			main_param_name.add("Стоимость заказа");
		}

		if (Main.my_lang==1) {
			main_param_name.add("Вітання");
			main_param_name.add("Замовлення");
			main_param_name.add("Події");
			main_param_name.add("Статус");
			main_param_name.add("Шановний клієнт");
			main_param_name.add("Вартість замовлення");
		}

		try {
			// Main.theme_checklist_color_now is passed as the row layout; getView recolours the
			// text on every bind, so recycled rows follow the current Theme_Day setting.
			main_adapter = new ArrayAdapter<String>(this, Main.theme_checklist_color_now, main_param_name) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					TextView textView = (TextView) super.getView(position, convertView, parent);
					if (Main.Theme_Day) { textView.setTextColor(Main.theme_text_color_day); } else { textView.setTextColor(Main.theme_text_color_night); }
					return textView; } };
		} catch (Exception e) { }

		play_list.setAdapter(main_adapter);
		play_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position != -1) {
					try {

						// Keys are matched by substring; this works because none of the six keys
						// contains another, and a new key containing an existing one would trigger
						// both branches.
						if (main_param_value.get(position).toString().indexOf("play_welcome") != -1) {
							// isItemChecked reads the row's state as the list holds it after this
							// click, so checking sets the Main flag, persists 1 and plays the
							// sample, while unchecking persists 0 and stops the player.
							if (play_list.isItemChecked(position)) { Main.play_welcome = true; Main.save_param_play_welcome(1); play_hello(); } else
							{ Main.play_welcome = false; Main.save_param_play_welcome(0); Main.player_stop(); }
						}

						if (main_param_value.get(position).toString().indexOf("play_zakaz") != -1) {
							if (play_list.isItemChecked(position)) { Main.play_zakaz = true; Main.save_param_play_zakaz(1); play_zakaz_new(); } else
							{ Main.play_zakaz = false; Main.save_param_play_zakaz(0); Main.player_stop(); }
						}

						if (main_param_value.get(position).toString().indexOf("play_main") != -1) {
							if (play_list.isItemChecked(position)) { Main.play_main = true; Main.save_param_play_main(1); play_balance_complete(); } else
							{ Main.play_main = false; Main.save_param_play_main(0); Main.player_stop(); }
						}

						if (main_param_value.get(position).toString().indexOf("play_query") != -1) {
							if (play_list.isItemChecked(position)) { Main.play_query = true; Main.save_param_play_query(1); play_status(); } else
							{ Main.play_query = false; Main.save_param_play_query(0); Main.player_stop(); }
						}

						if (main_param_value.get(position).toString().indexOf("play_client") != -1) {
							if (play_list.isItemChecked(position)) { Main.play_client = true; Main.save_param_play_client(1); play_client_test(); } else
							{ Main.play_client = false; Main.save_param_play_client(0); Main.player_stop(); }
						}

						if (main_param_value.get(position).toString().indexOf("play_summa") != -1) {
							if (play_list.isItemChecked(position)) { Main.play_summa = true; Main.save_param_play_summa(1); play_summa_test(); } else
							{ Main.play_summa = false; Main.save_param_play_summa(0); Main.player_stop(); }
						}

					} catch (Exception e) { }
				}
			}
		});
		// Exceptions from saving or playback in the listener above are dropped, so a failed sample
		// leaves the flag and saved value already updated.
		main_adapter.notifyDataSetChanged();

		// Rows are addressed by fixed indices 0 to 5 that match the order of main_param_value. A
		// missing key defaults to 1, so on first run every option starts checked and its Main flag
		// true.
		try {

			if (Main.settings.getInt("play_welcome", 1)==1) { Main.play_welcome=true; play_list.setItemChecked(0, true); } else {
				Main.play_welcome=false; play_list.setItemChecked(0, false); }

			// Same logic as the other rows, only read through a local variable first.
			int f_play_zakaz = Main.settings.getInt("play_zakaz", 1);
			if (f_play_zakaz==1) { Main.play_zakaz=true; play_list.setItemChecked(1, true); } else {
				Main.play_zakaz=false; play_list.setItemChecked(1, false); }

			if (Main.settings.getInt("play_main", 1)==1) { Main.play_main=true; play_list.setItemChecked(2, true); } else {
				Main.play_main=false; play_list.setItemChecked(2, false); }

			if (Main.settings.getInt("play_query", 1)==1) { Main.play_query=true; play_list.setItemChecked(3, true); } else {
				Main.play_query=false; play_list.setItemChecked(3, false); }

			if (Main.settings.getInt("play_client", 1)==1) { Main.play_client=true; play_list.setItemChecked(4, true); } else {
				Main.play_client=false; play_list.setItemChecked(4, false); }

			if (Main.settings.getInt("play_summa", 1)==1) { Main.play_summa=true; play_list.setItemChecked(5, true); } else {
				Main.play_summa=false; play_list.setItemChecked(5, false); }

		} catch (Exception e) { }

    }





@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

	// Theme first, before setContentView, so the inflated layout picks up the chosen font size and
	// weight.
	load_theme();
    setContentView(R.layout.activity_tuning_play);
	// Keeps the display on while this screen is open.
	this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	// screen_type 0 follows the sensor, 1 locks landscape, 2 locks portrait; other values keep the
	// system default.
	try {
		if (Main.screen_type==0) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		if (Main.screen_type==1) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		if (Main.screen_type==2) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	} catch (Exception e) { }

	// These static view fields are read by load_lang and load_list, so both must run after the
	// lookups below.
	Play_Form=(RelativeLayout) findViewById(R.id.Play_Form);

	play_title=(Button) findViewById(R.id.play_title);

    play_list=(ListView) findViewById(R.id.play_list);

	b_play_back=(Button) findViewById(R.id.b_play_back);
	b_play_save=(Button) findViewById(R.id.b_play_save);

	try { load_lang(); } catch (Exception e) { }

	// Day and night differ in background, header drawables, text colour, back icon and a darker or
	// lighter one-pixel divider.
	if (Main.Theme_Day) {
		Play_Form.setBackgroundColor(Main.theme_fon_color_day);

		play_title.setBackgroundResource(R.drawable.title_header_day);
		play_title.setTextColor(Main.theme_text_color_day);

		b_play_back.setBackgroundResource(R.drawable.title_header_day);
		b_play_back.setTextColor(Main.theme_text_color_day);

		b_play_save.setBackgroundResource(R.drawable.title_header_day);
		b_play_save.setTextColor(Main.theme_text_color_day);

		Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back_day);
		b_play_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);

		ColorDrawable sage = new ColorDrawable(Color.rgb(50, 50, 50));
		play_list.setDivider(sage); play_list.setDividerHeight(1);

	} else {
		Play_Form.setBackgroundColor(Main.theme_fon_color_night);

		play_title.setBackgroundResource(R.drawable.title_header);
		play_title.setTextColor(Main.theme_text_color_night);

		b_play_back.setBackgroundResource(R.drawable.title_header);
		b_play_back.setTextColor(Main.theme_text_color_night);

		b_play_save.setBackgroundResource(R.drawable.title_header);
		b_play_save.setTextColor(Main.theme_text_color_night);

		Drawable img_b_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back);
		b_play_back.setCompoundDrawablesWithIntrinsicBounds(null, img_b_back, null, null);

		ColorDrawable sage = new ColorDrawable(Color.rgb(78, 78, 78));
		play_list.setDivider(sage); play_list.setDividerHeight(1);
	}

	// Runs last so the list is styled and bound before rows and check states are filled in.
	try { load_list(); } catch (Exception e) { }

	main_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Callers must set msg.obj, because toString runs before the try; an empty string is
			// ignored.
			String buf_msg=msg.obj.toString();
			if (buf_msg.length()!=0)
			{
				try {

					// Any message whose text contains "close" anywhere finishes the activity.
					if (buf_msg.indexOf("close")!= -1) { tuning_play.this.finish(); }

				} catch (Exception e) { }
			}

		} // handleMessage
	};


}




	/**
	 * Stops any sample that is still playing before leaving, so it does not continue after the
	 * screen closes.
	 */
	public void b_tuning_play_back_click(View v) {
		try { Main.player_stop(); } catch (Exception e) { }
		finish();
	}

	public void b_tuning_play_save_click(View v) {

	}









	/**
	 * Sample for the "play_main" row. The previous shared player is stopped and released first so
	 * only one clip plays. With a language code other than 0 or 1 the player stays null and
	 * setVolume throws, which the click handler's catch absorbs.
	 */
	public void play_balance_complete() {
		if (Main.main_player != null) { Main.main_player.stop(); Main.main_player.release(); Main.main_player = null; }
		if (Main.my_lang==0) Main.main_player = MediaPlayer.create(this, R.raw.balance_complete_ru);
		if (Main.my_lang==1) Main.main_player = MediaPlayer.create(this, R.raw.balance_complete_ua);
		Main.main_player.setVolume(Main.media_volume_level, Main.media_volume_level);
		Main.main_player.start();
	}




	/**
	 * Sample for the "play_query" row, using the same release, create and start sequence and the
	 * shared volume for both channels.
	 */
	public void play_status() {
		if (Main.main_player != null) { Main.main_player.stop(); Main.main_player.release(); Main.main_player = null; }
		if (Main.my_lang==0) Main.main_player = MediaPlayer.create(this, R.raw.car_plus_ru);
		if (Main.my_lang==1) Main.main_player = MediaPlayer.create(this, R.raw.car_plus_ua);
		Main.main_player.setVolume(Main.media_volume_level, Main.media_volume_level);
		Main.main_player.start();
	}



	/**
	 * Sample for the "play_client" row; language 0 or 1 picks the clip.
	 */
	public void play_client_test() {
		if (Main.main_player != null) { Main.main_player.stop(); Main.main_player.release(); Main.main_player = null; }
		if (Main.my_lang==0) Main.main_player = MediaPlayer.create(this, R.raw.client_ru);
		if (Main.my_lang==1) Main.main_player = MediaPlayer.create(this, R.raw.client_ua);
		Main.main_player.setVolume(Main.media_volume_level, Main.media_volume_level);
		Main.main_player.start();
	}



	/**
	 * Sample for the "play_summa" row; language 0 or 1 picks the clip.
	 */
	public void play_summa_test() {
		if (Main.main_player != null) { Main.main_player.stop(); Main.main_player.release(); Main.main_player = null; }
		if (Main.my_lang==0) Main.main_player = MediaPlayer.create(this, R.raw.summa_ru);
		if (Main.my_lang==1) Main.main_player = MediaPlayer.create(this, R.raw.summa_ua);
		Main.main_player.setVolume(Main.media_volume_level, Main.media_volume_level);
		Main.main_player.start();
	}



	/**
	 * Sample for the "play_welcome" row; language 0 or 1 picks the clip.
	 */
	public void play_hello() {
		if (Main.main_player != null) { Main.main_player.stop(); Main.main_player.release(); Main.main_player = null; }
		if (Main.my_lang==0) Main.main_player = MediaPlayer.create(this, R.raw.hello_ru);
		if (Main.my_lang==1) Main.main_player = MediaPlayer.create(this, R.raw.hello_ua);
		Main.main_player.setVolume(Main.media_volume_level, Main.media_volume_level);
		Main.main_player.start();
	}

	/**
	 * Sample for the "play_zakaz" row; language 0 or 1 picks one of two clips.
	 */
	public void play_zakaz_new() {

		if (Main.main_player != null) { Main.main_player.stop(); Main.main_player.release(); Main.main_player = null; }
		if (Main.my_lang==0) Main.main_player = MediaPlayer.create(this, R.raw.new_zakaz21);
		if (Main.my_lang==1) Main.main_player = MediaPlayer.create(this, R.raw.new_zakaz22);
		Main.main_player.setVolume(Main.media_volume_level, Main.media_volume_level);
		Main.main_player.start();
	}













	/**
	 * Html.TagHandler that paints a background colour behind text enclosed in eight custom tags,
	 * with a separate palette for day and night; all other tags are left to Html.
	 */
	public class my_html_tag implements Html.TagHandler
{
public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

	// Black is kept only if parseColor throws, because each listed tag sets its own colour.
	int s_color = Color.BLACK;

	if (tag.equalsIgnoreCase("pg") || tag.equalsIgnoreCase("pr") || tag.equalsIgnoreCase("pb") || tag.equalsIgnoreCase("pv") ||
			tag.equalsIgnoreCase("po") || tag.equalsIgnoreCase("py") || tag.equalsIgnoreCase("pd") || tag.equalsIgnoreCase("pq"))
	{

		try {

			if (Main.Theme_Day) {

				if (tag.equalsIgnoreCase("pg")) s_color=Color.parseColor("#a1cea2");
				if (tag.equalsIgnoreCase("pr")) s_color=Color.parseColor("#fc8a8a");
				if (tag.equalsIgnoreCase("pb")) s_color=Color.parseColor("#8acafc");
				if (tag.equalsIgnoreCase("pv")) s_color=Color.parseColor("#b7b6ef");
				if (tag.equalsIgnoreCase("po")) s_color=Color.parseColor("#ffc993");
				if (tag.equalsIgnoreCase("py")) s_color=Color.parseColor("#e2e2aa");
				if (tag.equalsIgnoreCase("pd")) s_color=Color.parseColor("#8bd6d0");
				if (tag.equalsIgnoreCase("pq")) s_color=Color.parseColor("#7bd9e0");

			} else {

				if (tag.equalsIgnoreCase("pg")) s_color=Color.parseColor("#47a34a");
				if (tag.equalsIgnoreCase("pr")) s_color=Color.parseColor("#db6262");
				if (tag.equalsIgnoreCase("pb")) s_color=Color.parseColor("#04cafe");
				if (tag.equalsIgnoreCase("pv")) s_color=Color.parseColor("#8785c6");
				if (tag.equalsIgnoreCase("po")) s_color=Color.parseColor("#FF8000");
				if (tag.equalsIgnoreCase("py")) s_color=Color.parseColor("#e2e2aa");
				if (tag.equalsIgnoreCase("pd")) s_color=Color.parseColor("#009187");
				if (tag.equalsIgnoreCase("pq")) s_color=Color.parseColor("#62b4ba");

			}

		} catch (Exception e) { }

	// Called for both the opening and the closing tag; the colour is recomputed from the closing
	// tag's name, so that name decides the final colour.
	processBackground(opening, output, s_color);
	}
}

/**
 * An opening tag places a zero-width INCLUSIVE_EXCLUSIVE marker at the end of the output, which
 * grows as text is appended. A closing tag removes the newest marker and spans from its start to
 * the current end. E.g. with output "ab", the marker is at 2; after "xyz" the length is 5, so the
 * span covers 2 to 5. An empty range adds no span.
 */
private void processBackground(boolean opening, Editable output, int s_color) {

	try {

	int len = output.length();
	if (opening) { output.setSpan(new BackgroundColorSpan(s_color), len, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	} else {
	Object obj = getLast(output, BackgroundColorSpan.class);
	int where = output.getSpanStart(obj);
	output.removeSpan(obj);
	// The final span is EXCLUSIVE_EXCLUSIVE, so getLast skips it later and nested tags pair with
	// their own markers, innermost first.
	if (where != len) { output.setSpan(new BackgroundColorSpan(s_color), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); }
	}

} catch (Exception e) { }
}

/**
 * Walks the spans of the given kind from the end of the array and returns the first whose flag is
 * SPAN_INCLUSIVE_EXCLUSIVE, i.e. an unclosed marker. It returns null when there is none or on any
 * exception, and processBackground's catch absorbs what follows.
 */
private Object getLast(Editable text, Class kind) {
try {
	Object[] objs = text.getSpans(0, text.length(), kind);
	if (objs.length == 0) { return null; }
	for (int i=objs.length;i>0;i--) { if (text.getSpanFlags(objs[i-1]) == Spannable.SPAN_INCLUSIVE_EXCLUSIVE) { return objs[i-1]; } }
	return null;
} catch (Exception e) { return null; }
}

};






/**
 * Html.ImageGetter that treats an img source string as an integer resource id, e.g. the decimal
 * value of an R.drawable constant.
 */
public class my_html_img implements Html.ImageGetter
{

@Override
public Drawable getDrawable(String s) {
	Drawable d = null;
	try {
		try { 
		d = getResources().getDrawable(Integer.parseInt(s));
		// Bounds at the intrinsic size make the image draw at its natural dimensions; without
		// bounds it would not be drawn.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		}
		catch (Resources.NotFoundException e) { Log.e("log_tag", "Image not found. Check the ID.", e); }
		catch (NumberFormatException e) { Log.e("log_tag", "Source string not a valid resource ID.", e); }
	} catch (Exception e) { }
	// A non-numeric or unknown id is logged and null is returned.
	return d;
}

}





}
