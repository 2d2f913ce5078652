/*
 * Shows a taxi order reservation offer and lets the driver accept or decline it. The offer arrives
 * as HTML in the intent extra "reserv". It is rendered with custom background-highlight tags and
 * with images taken from resource IDs. Either answer passes a command string to Main.send_cmd,
 * stops Main's player, hides Main.b_zakaz_title and finishes the screen. Accepting can first
 * require a yes/no dialog when Main.zakaz_bery_confirm is set. The static view fields and
 * main_handler let other code reach the current instance, and a handler message containing "close"
 * finishes it.
 */
package sss.taxi.car;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.method.ScrollingMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.xml.sax.XMLReader;

public class reserv extends Activity
{

	/**
	 * Static references to the views, assigned in onCreate; each new instance overwrites them, and
	 * they are null until the first onCreate runs.
	 */
	public static RelativeLayout reserv_Form;
	public static Button b_reserv_no, b_reserv_yes, b_reserv_center, reserv_title;
	public static Window form_reserv;
	public static TextView l_reserv;

	/**
	 * Built in onCreate on the UI thread; code elsewhere can post a Message whose obj text
	 * contains "close" to dismiss this screen.
	 */
	public static Handler main_handler;
	public static Message main_message;
	public static String main_query_id = "";

	/**
	 * True from onStart or onResume until onStop, so other code can tell whether this screen is
	 * currently visible.
	 */
	public static boolean active = false;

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
	protected void onResume()
	{
		super.onResume();
		active = true;
	}

	/**
	 * Left empty so the back key does nothing; the default would finish the activity without
	 * sending either reservation answer.
	 */
	@Override
	public void onBackPressed()
	{
	}

	/**
	 * Asks "are you sure" in a themed dialog before accepting; only the dialog's yes button sends
	 * the acceptance, and no just closes the dialog and leaves this screen open.
	 */
	public void show_zakaz_reserv_confirm()
	{
		String msg = "";
		String b_yes = "";
		String b_no = "";
		String f_color;
		if (Main.Theme_Day)
		{
			f_color = "black";
		}
		else
		{
			f_color = "white";
		}
		// Language 0 gives Russian text and 1 gives Ukrainian; the font colour is black on the day
		// theme and white on the night theme so the message stays readable.
		if (Main.my_lang == 0)
		{
			msg = "<font color=" + f_color + "><br><br>Вы уверены?<br><br></font>";
			b_yes = "Да";
			b_no = "Нет";
		}
		if (Main.my_lang == 1)
		{
			msg = "<font color=" + f_color + "><br><br>Ви впевнені?<br><br></font>";
			b_yes = "Так";
			b_no = "Ні";
		}
		AlertDialog alertDialog;
		if (Main.Theme_Day)
			alertDialog = new AlertDialog.Builder(reserv.this, AlertDialog.THEME_HOLO_LIGHT).create();
		else
			alertDialog = new AlertDialog.Builder(reserv.this, AlertDialog.THEME_HOLO_DARK).create();

		// A failure to drop the title bar is ignored, and the dialog is still shown.
		try
		{
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		catch (Exception e)
		{
		}

		alertDialog.setMessage(Html.fromHtml(msg));

		// setButton2 places "yes" in the negative button slot and setButton places "no" in the
		// positive slot, which fixes their order on screen and which getButton constant each maps
		// to below.
		alertDialog.setButton2(b_yes, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (Main.my_lang == 0)
					Main.show_message("Ждите, запрос отправлен...");
				if (Main.my_lang == 1)
					Main.show_message("Чекайте, запит відправлено...");

				// Same sequence as the direct accept path in b_reserv_yes_click: send, stop sound,
				// hide the order title on the main screen, then close.
				Main.send_cmd("set_car_reserv_yes");
				Main.player_stop();

				try
				{
					Main.b_zakaz_title.setVisibility(View.GONE);
				} catch (Exception e)
				{
				}

				// The dialog is cancelled before finish so its window does not outlive the
				// activity that owns it.
				dialog.cancel();
				finish();

			}
		});

		alertDialog.setButton(b_no, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
			}
		});

		// The message view and buttons exist only after show(), so the styling below must come
		// after this call; tapping outside is also blocked so the question cannot be skipped.
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(false);
		// Styling failures leave the dialog's default alignment and sizes.
		try
		{

			TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
			messageText.setGravity(Gravity.CENTER);//If you want to change message text alignment
			messageText.setTextSize(24);//If you want to change message text size
			alertDialog.getButton(alertDialog.BUTTON_POSITIVE).setTextSize(22);
			alertDialog.getButton(alertDialog.BUTTON_NEGATIVE).setTextSize(22);
		} catch (Exception e)
		{
		}
	}


	/**
	 * Maps Main.font_size 1 to 18 plus Main.font_bold to a style, for example size 2 not bold
	 * gives AppTheme and size 3 bold gives AppTheme3Bold; any other size leaves the manifest
	 * theme. It must run before setContentView to affect the inflated views.
	 */
	public void load_theme()
	{
		if (Main.font_size == 1) setTheme(!Main.font_bold ? R.style.AppTheme1 : R.style.AppTheme1Bold);
		if (Main.font_size == 2) setTheme(!Main.font_bold ? R.style.AppTheme : R.style.AppThemeBold);
		if (Main.font_size == 3) setTheme(!Main.font_bold ? R.style.AppTheme3 : R.style.AppTheme3Bold);
		if (Main.font_size == 4) setTheme(!Main.font_bold ? R.style.AppTheme4 : R.style.AppTheme4Bold);
		if (Main.font_size == 5) setTheme(!Main.font_bold ? R.style.AppTheme5 : R.style.AppTheme5Bold);
		if (Main.font_size == 6) setTheme(!Main.font_bold ? R.style.AppTheme6 : R.style.AppTheme6Bold);
		if (Main.font_size == 7) setTheme(!Main.font_bold ? R.style.AppTheme7 : R.style.AppTheme7Bold);
		if (Main.font_size == 8) setTheme(!Main.font_bold ? R.style.AppTheme8 : R.style.AppTheme8Bold);
		if (Main.font_size == 9) setTheme(!Main.font_bold ? R.style.AppTheme9 : R.style.AppTheme9Bold);
		if (Main.font_size == 10) setTheme(!Main.font_bold ? R.style.AppTheme10 : R.style.AppTheme10Bold);

		if (Main.font_size == 11) setTheme(!Main.font_bold ? R.style.AppTheme11 : R.style.AppTheme11Bold);
		if (Main.font_size == 12) setTheme(!Main.font_bold ? R.style.AppTheme12 : R.style.AppTheme12Bold);
		if (Main.font_size == 13) setTheme(!Main.font_bold ? R.style.AppTheme13 : R.style.AppTheme13Bold);
		if (Main.font_size == 14) setTheme(!Main.font_bold ? R.style.AppTheme14 : R.style.AppTheme14Bold);
		if (Main.font_size == 15) setTheme(!Main.font_bold ? R.style.AppTheme15 : R.style.AppTheme15Bold);
		if (Main.font_size == 16) setTheme(!Main.font_bold ? R.style.AppTheme16 : R.style.AppTheme16Bold);
		if (Main.font_size == 17) setTheme(!Main.font_bold ? R.style.AppTheme17 : R.style.AppTheme17Bold);
		if (Main.font_size == 18) setTheme(!Main.font_bold ? R.style.AppTheme18 : R.style.AppTheme18Bold);

	}

	/**
	 * Reads the static view fields, so it works only after onCreate has looked them up; a language
	 * other than 0 or 1 keeps the layout's own texts.
	 */
	public void load_lang()
	{
		if (Main.my_lang == 0)
		{
			reserv_title.setText("Бронирование заказа");
			b_reserv_yes.setText("ДА");
			b_reserv_no.setText("НЕТ");
		}
		if (Main.my_lang == 1)
		{
			reserv_title.setText("Бронювання замовлення");
			b_reserv_yes.setText("ТАК");
			b_reserv_no.setText("НІ");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The theme is applied before the layout is inflated, because views take their style at
		// inflation.
		load_theme();
		setContentView(R.layout.activity_reserv);
		// Keeps the display awake while the offer is waiting for an answer.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


		try
		{
			form_reserv = getWindow();
		}
		catch (Exception e)
		{
		}

		//ориентация экрана по настройке
		try
		{
			// Screen type 0 follows the sensor, 1 forces landscape and 2 forces portrait; other
			// values keep the default orientation.
			if (Main.screen_type == 0)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			if (Main.screen_type == 1)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (Main.screen_type == 2)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (Exception e)
		{
		}


		reserv_Form = (RelativeLayout) findViewById(R.id.reserv_Form);

		b_reserv_no = (Button) findViewById(R.id.b_reserv_no);
		b_reserv_yes = (Button) findViewById(R.id.b_reserv_yes);
		b_reserv_center = (Button) findViewById(R.id.b_reserv_center);
		reserv_title = (Button) findViewById(R.id.reserv_title);

		l_reserv = ((TextView) findViewById(R.id.l_reserv));
		// Lets a long offer text scroll inside its own TextView.
		l_reserv.setMovementMethod(new ScrollingMovementMethod());

		try
		{
			//Установим язык который раньше использовался
			load_lang();
		} catch (Exception e)
		{
		}

		// Day and night themes colour the same set of views, taking backgrounds and text colours
		// from Main's theme values.
		if (Main.Theme_Day)
		{
			reserv_Form.setBackgroundColor(Main.theme_fon_color_day);
			reserv_title.setBackgroundResource(R.drawable.title_header_day);
			reserv_title.setTextColor(Main.theme_text_color_day);
			b_reserv_center.setBackgroundResource(R.drawable.title_header_day);
			b_reserv_center.setTextColor(Main.theme_text_color_day);

			b_reserv_yes.setBackgroundResource(R.drawable.title_header_day);
			b_reserv_yes.setTextColor(Main.theme_text_color_day);

			b_reserv_no.setBackgroundResource(R.drawable.title_header_day);
			b_reserv_no.setTextColor(Main.theme_text_color_day);

			l_reserv.setBackgroundColor(Main.theme_fon_color_day);
			l_reserv.setTextColor(Main.theme_text_color_day);

		}
		else
		{
			reserv_Form.setBackgroundColor(Main.theme_fon_color_night);
			reserv_title.setBackgroundResource(R.drawable.title_header);
			reserv_title.setTextColor(Main.theme_text_color_night);
			b_reserv_center.setBackgroundResource(R.drawable.title_header);
			b_reserv_center.setTextColor(Main.theme_text_color_night);

			b_reserv_yes.setBackgroundResource(R.drawable.title_header);
			b_reserv_yes.setTextColor(Main.theme_text_color_night);

			b_reserv_no.setBackgroundResource(R.drawable.title_header);
			b_reserv_no.setTextColor(Main.theme_text_color_night);

			l_reserv.setBackgroundColor(Main.theme_fon_color_night);
			l_reserv.setTextColor(Main.theme_text_color_night);

		}

		// Requires a "reserv" string extra. Only the part after the first "|" is shown, so
		// "12|<b>Centre</b>" displays "<b>Centre</b>". With no "|", indexOf gives -1, the start
		// becomes 0, and the whole string is shown.
		Bundle extras = getIntent().getExtras();
		String cmd = extras.getString("reserv");
		String z_cmd = cmd.toString().substring(cmd.indexOf("|") + 1, cmd.length());
		l_reserv.setText(Html.fromHtml(z_cmd, new my_html_img(), new my_html_tag()));

		// Empty message text is ignored; any text containing "close" finishes the activity.
		// msg.obj must not be null, because toString is called on it.
		main_handler = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				String cmd = msg.obj.toString();
				if (cmd.length() == 0)
					return;
				if (cmd.indexOf("close") != -1)
				{
					finish();
				}

			}
		};
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.vopros, menu);
		return true;
	}

	/**
	 * The settings item is consumed without any action; other items go to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings)
		{
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Decline path: it sends the refusal, stops playback, hides the order title and closes the
	 * screen with no confirmation step.
	 */
	public void b_reserv_no_click(View v)
	{
		Main.send_cmd("set_car_reserv_no");
		Main.player_stop();
		try
		{
			Main.b_zakaz_title.setVisibility(View.GONE);
		} catch (Exception e)
		{
		}
		finish();
	}

	/**
	 * When Main.zakaz_bery_confirm is set, the screen stays open and the dialog's yes button does
	 * the sending; otherwise the acceptance is sent at once.
	 */
	public void b_reserv_yes_click(View v)
	{
		if (Main.zakaz_bery_confirm)
		{
			show_zakaz_reserv_confirm();
		}
		else
		{
			Main.send_cmd("set_car_reserv_yes");
			Main.player_stop();

			try
			{
				Main.b_zakaz_title.setVisibility(View.GONE);
			} catch (Exception e)
			{
			}

			finish();
		}
	}


	// Для работы с тегами подсветки
	public class my_html_tag implements Html.TagHandler
	{
		/**
		 * Handles eight custom tags (pg, pr, pb, pv, po, py, pd, pq), each giving a background
		 * colour that depends on the day or night theme; any other tag is left untouched by this
		 * handler.
		 */
		@Override
		public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader)
		{
			if (tag.equalsIgnoreCase("pg") || tag.equalsIgnoreCase("pr") || tag.equalsIgnoreCase("pb") ||
					tag.equalsIgnoreCase("pv") || tag.equalsIgnoreCase("po") || tag.equalsIgnoreCase("py") || tag.equalsIgnoreCase("pd") || tag.equalsIgnoreCase("pq"))
			{
				// Black stays as the colour if parsing throws.
				int s_color = Color.BLACK;
				try
				{
					if (Main.Theme_Day)
					{
						if (tag.equalsIgnoreCase("pg"))
							s_color = Color.parseColor("#a1cea2");
						if (tag.equalsIgnoreCase("pr"))
							s_color = Color.parseColor("#fc8a8a");
						if (tag.equalsIgnoreCase("pb"))
							s_color = Color.parseColor("#8acafc");
						if (tag.equalsIgnoreCase("pv"))
							s_color = Color.parseColor("#b7b6ef");
						if (tag.equalsIgnoreCase("po"))
							s_color = Color.parseColor("#ffc993");
						if (tag.equalsIgnoreCase("py"))
							s_color = Color.parseColor("#e2e2aa");
						if (tag.equalsIgnoreCase("pd"))
							s_color = Color.parseColor("#8bd6d0");
						if (tag.equalsIgnoreCase("pq"))
							s_color = Color.parseColor("#7bd9e0");
					}
					else
					{
						if (tag.equalsIgnoreCase("pg"))
							s_color = Color.parseColor("#47a34a");
						if (tag.equalsIgnoreCase("pr"))
							s_color = Color.parseColor("#db6262");
						if (tag.equalsIgnoreCase("pb"))
							s_color = Color.parseColor("#04cafe");
						if (tag.equalsIgnoreCase("pv"))
							s_color = Color.parseColor("#8785c6");
						if (tag.equalsIgnoreCase("po"))
							s_color = Color.parseColor("#FF8000");
						if (tag.equalsIgnoreCase("py"))
							s_color = Color.parseColor("#e2e2aa");
						if (tag.equalsIgnoreCase("pd"))
							s_color = Color.parseColor("#009187");
						if (tag.equalsIgnoreCase("pq"))
							s_color = Color.parseColor("#62b4ba");
					}
				}
				catch (Exception e){}

				// Called for both the opening and the closing tag; only the colour chosen at the
				// closing tag ends up on the text.
				processBackground(opening, output, s_color);
			}
		}

		/**
		 * An opening tag leaves a zero-width marker span at the current end of the text. The
		 * closing tag finds the latest marker, removes it and spans from the marker's start to the
		 * current end. For example, with 2 characters at <pg> and 4 at </pg>, characters 2 to 4
		 * are highlighted. An empty range gets no span.
		 */
		private void processBackground(boolean opening, Editable output, int s_color)
		{
			try
			{
				int len = output.length();
				if (opening)
				{
					output.setSpan(new BackgroundColorSpan(s_color), len, len, Spannable.SPAN_MARK_MARK);
				}
				else
				{
					Object obj = getLast(output, BackgroundColorSpan.class);
					int where = output.getSpanStart(obj);

					output.removeSpan(obj);

					if (where != len)
					{
						output.setSpan(new BackgroundColorSpan(s_color), where, len,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
			catch (Exception e){}
		}

		/**
		 * Returns the most recent span of the given type still flagged SPAN_MARK_MARK, that is, an
		 * opening marker not yet closed. Nested tags therefore pair innermost first. It returns
		 * null when there is none.
		 */
		private Object getLast(Editable text, Class kind)
		{
			Object obj_null = null;
			try
			{
				/*
				 *  This knows that the last returned object from getSpans()
				 *  will be the most recently added.
				 */
				Object[] objs = text.getSpans(0, text.length(), kind);

				if (objs.length == 0)
				{
					return obj_null;
				}
				else
				{
					// Walks from the last span back to the first, checking objs[i - 1], so the
					// newest open marker wins.
					for (int i = objs.length; i > 0; i--)
					{
						if (text.getSpanFlags(objs[i - 1]) == Spannable.SPAN_MARK_MARK)
						{
							return objs[i - 1];
						}
					}
					return null;
				}
			}
			catch (Exception e){}
			return obj_null;
		}
	}


	// Для обработки включения картинок
	public class my_html_img implements Html.ImageGetter
	{
		/**
		 * The img source must be a decimal resource ID; a non-numeric or unknown ID is logged and
		 * null is returned.
		 */
		@Override
		public Drawable getDrawable(String source)
		{

			Drawable d = null;
			try
			{
				try
				{
					d = getResources().getDrawable(Integer.parseInt(source));

					// Bounds are set to the image's own size, because a drawable without bounds
					// draws nothing.
					d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				}
				catch (Resources.NotFoundException e)
				{
					Log.e("log_tag", "Image not found. Check the ID.", e);
				} catch (NumberFormatException nfe)
				{
					Log.e("log_tag", "Source string not a valid resource ID.", nfe);
				}
			}
			catch (Exception e){}
			return d;
		}
	}


}
