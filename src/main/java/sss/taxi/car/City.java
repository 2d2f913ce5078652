/*
 * Shows a map screen with the taxi fleet and open orders as custom-drawn markers, and lets the
 * driver message a car, request a car's info or take an order. Messages reaching main_handler
 * drive the updates: set_cars_map parses a get_cars_city message into car markers, while
 * zakaz_add_map and zakaz_del_map messages add or remove single order markers. add_marker_car and
 * add_marker_client build the marker bitmaps on a Canvas, sizing their text by growing a font
 * until it fills a box. Layer toggles, theme, language and positions are read from static fields
 * of Main, and outgoing requests go through Main.send_cmd. The map exists only after onMapReady
 * stores it, so every marker method depends on that callback having run.
 */
package sss.taxi.car;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMapLongClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import org.xml.sax.XMLReader;

public class City extends FragmentActivity implements OnMapReadyCallback {

	/**
	 * Created in onCreate; the obj of each message posted to it is taken as a string and
	 * dispatched by substring in its handleMessage.
	 */
	public static Handler main_handler;
	public static Message main_message;

	public static double my_x = 0;
	public static double my_y = 0;

	/**
	 * Mean latitude and longitude of the cars parsed by the last set_cars_map call; bc_all_click
	 * moves the camera here.
	 */
	public static double lat_center = 0;
	public static double lon_center = 0;

	/**
	 * Set by bc_update_click and cleared in onStop and bc_back_click; set_cars_map keeps its own
	 * local flag of the same name instead of using this one.
	 */
	public static boolean my_find = false;
	public static boolean my_find_all = false;

	/**
	 * True from onStart or onResume until onStop.
	 */
	public static boolean active = false;
	public static double gps_dist = 0;
	public static double map_coef = -1;

	/**
	 * Snippet of the last tapped marker, either a car call sign or an order id. The dialogs opened
	 * from a tap read it when their buttons fire, so the tap listener must set it before
	 * show_car_action or zakaz_query runs.
	 */
	public static String car_select = "";
	/**
	 * Full text of the last get_cars_city message, kept so that toggling the car layer or the
	 * class labels can redraw without a new request.
	 */
	public static String car_xml = "";

	public static boolean car_small_active = false;
	/**
	 * When true, car markers are labelled with their class name instead of their call sign;
	 * bc_class_click toggles it.
	 */
	public static boolean car_class_active = false;

	/**
	 * Set by bc_update_click so that the next get_cars_city reply is drawn with cam false; the
	 * handler clears it after that one redraw.
	 */
	public static boolean lock_update = false;

	/**
	 * Every car marker currently on the map, so that cars_clear can remove them all before a
	 * redraw.
	 */
	public static ArrayList<Marker> cars_list;
	/**
	 * clients_list and zakaz_list are parallel: index i of zakaz_list holds the order id of the
	 * marker at index i of clients_list. add_marker_client appends to both, and zakaz_delete and
	 * zakaz_clear remove from both, which keeps them aligned.
	 */
	public static ArrayList<Marker> clients_list;
	public static ArrayList<String> zakaz_list;

	/**
	 * Null until onMapReady runs.
	 */
	GoogleMap map;
	SupportMapFragment mapFragment;

	public static BitmapDescriptor car_plus;
	public static BitmapDescriptor car_minus;

	public static BitmapDescriptor taxi;
	public static BitmapDescriptor my_taxi;

	public static BitmapDescriptor car_free_small;
	public static BitmapDescriptor car_busy_small;
	public static BitmapDescriptor car_you_small;
	public static BitmapDescriptor car_partner_small;

	public static RelativeLayout City_Form;

	public static Button city_title;
	public static Button bc_back;
	public static Button bc_center;
	public static Button bc_update;
	public static Button bc_find;
	public static Button bc_cars;
	public static Button bc_class;
	public static Button bc_all;
	public static Button bc_clients;

	/**
	 * Turns every tab, carriage return and line feed into a space, so a typed message fits on one
	 * line inside the _send_message_car_ command. Each character is replaced separately, so a CRLF
	 * becomes two spaces: "a\r\nb" gives "a  b". Patterns such as "\\n" are regex escapes that
	 * match the same control characters.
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
	 * Resolves an img src for Html.fromHtml by parsing it as an integer resource id; a non-numeric
	 * or unknown id is logged and null is returned.
	 */
	public class my_html_img implements Html.ImageGetter {

		public Drawable getDrawable(String source) {
			Drawable d = null;

			try {
				try {
					d = getResources().getDrawable(Integer.parseInt(source));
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
	 * Html.fromHtml passes tags it does not know to this handler; the eight tags pg, pr, pb, pv,
	 * po, py, pd and pq become background color spans around their text.
	 */
	public class my_html_tag implements Html.TagHandler {

		public void handleTag(final boolean opening, final String tag, Editable output, final XMLReader xmlReader) {
			if (tag.equalsIgnoreCase("pg") || tag.equalsIgnoreCase("pr") || tag.equalsIgnoreCase("pb") || tag.equalsIgnoreCase("pv") || tag.equalsIgnoreCase("po") || tag.equalsIgnoreCase("py") || tag.equalsIgnoreCase("pd") || tag.equalsIgnoreCase("pq")) {

				// Black stays if no color gets set; each tag has one color for the day theme and
				// another for the night theme.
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

				// The color is chosen again from the closing tag, and that closing color is the
				// one applied to the finished span.
				processBackground(opening, output, s_color);
			}
		}

		/**
		 * Opening a tag puts a zero-length SPAN_MARK_MARK placeholder at the current end of the
		 * output. Closing finds a placeholder, removes it and, if text was written since, puts a
		 * SPAN_EXCLUSIVE_EXCLUSIVE span over that text. Example: for "<pg>abc</pg>" starting at
		 * length 0, the mark sits at 0 and the close at length 3 gives a span over 0..3;
		 * "<pg></pg>" leaves no span.
		 */
		private void processBackground(final boolean opening, Editable output, int s_color) {
			try {
				final int len = output.length();

				if (opening) {
					output.setSpan(new BackgroundColorSpan(s_color), len, len, Spanned.SPAN_MARK_MARK);
				} else {
					Object obj = getLast(output, BackgroundColorSpan.class);
					final int where = output.getSpanStart(obj);

					output.removeSpan(obj);

					if (where != len) {
						output.setSpan(new BackgroundColorSpan(s_color), where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			} catch (Exception e) {
			}

		}

		/**
		 * Walks the array returned by getSpans from its end and returns the first span still
		 * flagged SPAN_MARK_MARK; finished spans carry SPAN_EXCLUSIVE_EXCLUSIVE and are passed
		 * over. Returns null if no placeholder is found.
		 */
		private Object getLast(Editable text, Class kind) {
			try {
				Object[] objs = text.getSpans(0, text.length(), kind);

				if (objs.length == 0) {
					return null;
				} else {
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
	 * Looks up the order's text and asks whether to take the order. zakaz_info ends up as the text
	 * of the last free_id_list entry that contains z_id, or stays empty if none does.
	 */
	public void zakaz_query(String z_id) {

		String b_yes, b_no;
		AlertDialog alertDialog;
		final String z_id_f = z_id;

		String zakaz_info = "";

		try {

			// Main.free_id_list and Main.free_zakaz_list are read at the same index, so they are
			// treated as parallel lists.
			for (int i = 0; i < Main.free_id_list.size(); i++) {
				try {
					if (Main.free_id_list.elementAt(i).toString().indexOf(z_id) != -1) {
						zakaz_info = Main.free_zakaz_list.get(i).toString();
					}
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}

		String msg = "";

		b_yes = "";
		b_no = "";

		if (Main.Theme_Day) {
		}

		// A language other than 0 or 1 leaves the message and both button labels empty.
		if (Main.my_lang == 0)
		{
			msg = zakaz_info;
			b_yes = "Беру";
			b_no = "Отказ";				
		}
		if (Main.my_lang ==  1)
		{
			msg = zakaz_info;
			b_yes = "Беру";
			b_no = "Відмова";							
		}

		if (Main.Theme_Day) {
			// Theme ids 3 and 2 are passed to the builder for day and night mode; every dialog in
			// this class uses the same pair.
			alertDialog = new AlertDialog.Builder(City.this, 3).create();
		} else {
			alertDialog = new AlertDialog.Builder(City.this, 2).create();
		}

		try {
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception e) {
		}

		// The order text may carry the color tags handled by my_html_tag and numeric img sources
		// resolved by my_html_img.
		alertDialog.setMessage(Html.fromHtml(msg.toString(), new my_html_img(), new my_html_tag()));

		alertDialog.setButton(b_yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// When Main.gps_zakaz_status is anything other than 0 or 8, the request goes out
				// as set_reserv_lock_zakaz and main_lock_id records the id; for 0 or 8 it goes out
				// as set_free_zakaz and main_free_id records it. The id sent is z_id_f, the final
				// copy that this listener captures.
				if (Main.gps_zakaz_status != 0 && Main.gps_zakaz_status != 8) {
					Main.main_reserv_type = 0;
					Main.main_lock_id = z_id_f;
					Main.send_cmd("set_reserv_lock_zakaz|" + z_id_f);
				} else {
					Main.main_free_id = z_id_f;
					Main.send_cmd("set_free_zakaz|" + z_id_f);
				}

				if (Main.my_lang == 0)
					Main.show_message("Запрос отправлен");
				if (Main.my_lang == 1)
					Main.show_message("Запит відправлено");

				dialog.cancel();
			}
		});

		alertDialog.setButton2(b_no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		// The message view and buttons exist only once the dialog is shown, so the gravity and
		// size changes below must follow show().
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(true);

		try {
			TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
			messageText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			messageText.setTextSize(20);

			alertDialog.getButton(Dialog.BUTTON_POSITIVE).setTextSize(22);
			alertDialog.getButton(Dialog.BUTTON_NEGATIVE).setTextSize(22);
		} catch (Exception e) {
		}

	}
	
	/**
	 * Removes each car marker from the map, then empties the list; a marker whose removal throws
	 * is skipped, so the rest are still removed.
	 */
	public void cars_clear() {

		try {
			for (int i = 0; i < cars_list.size(); i++) {
				try {
					cars_list.get(i).remove();
				} catch (Exception e) {
				}
			}
			cars_list.clear();
		} catch (Exception e) {
		}

	}

	/**
	 * Removes the first order marker whose id equals z_id. The same index is removed from both
	 * parallel lists so they stay aligned.
	 */
	public void zakaz_delete(String z_id) {
		try {
			for (int i = 0; i < clients_list.size(); i++) {
				try {
					if (zakaz_list.get(i).equals(z_id)) {
						clients_list.get(i).remove();
						clients_list.remove(i);
						zakaz_list.remove(i);
						break;
					}
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Removes every order marker from the map and empties both parallel lists together.
	 */
	public void zakaz_clear() {
		try {
			for (int i = 0; i < clients_list.size(); i++) {
				try {
					clients_list.get(i).remove();
				} catch (Exception e) {
				}
			}
			clients_list.clear();
			zakaz_list.clear();
		} catch (Exception e) {
		}

	}
	
	/**
	 * Rebuilds the order layer from Main's free lists, all read at the same index: free_id_list
	 * gives the id, free_sum_list the sum, and free_x_list and free_y_list the position. An entry
	 * whose sum or position cannot be read is skipped with continue rather than drawn at a default
	 * spot.
	 */
	public void zakaz_load() {
		
		try {
			zakaz_clear();
		} catch (Exception e) {
		}		
		
			try {
				for (int i = 0; i < Main.free_id_list.size(); i++) {
					try {

						String z_id = Main.free_id_list.elementAt(i).toString();
						String summa;

						try {
							// The sum is truncated to a whole number for the label, so 12.7 is
							// shown as "12".
							summa  = String.valueOf((int)Main.free_sum_list.elementAt(i).doubleValue());
						} catch (Exception e) {
							continue;
						}
						
						double x;
						double y;
						
						try {
							x  = Main.free_x_list.elementAt(i).doubleValue();
						} catch (Exception e) {
							continue;
						}
						try {								
							y  = Main.free_y_list.elementAt(i).doubleValue();							
						} catch (Exception e) {
							continue;
						}	
						
						try {
							add_marker_client(z_id, summa, x, y);
						} catch (Exception e) {
						}	
						
					} catch (Exception e) {
					}
				}
			} catch (Exception e) {
			}
	}

	/**
	 * Great-circle distance in kilometres by the spherical law of cosines, with x as latitude and
	 * y as longitude in degrees. The central angle in degrees times 60 gives nautical miles, and
	 * times 1852/1000 gives kilometres. Example: (0,0) to (0,1) gives an angle of 1 degree, so 60
	 * nautical miles and 111.12 km.
	 */
	public static double get_dist(double x1, double y1, double x2, double y2) {
		if (x1 == x2 && y1 == y2) {
			return 0;
		}

		double a, b, c, j;
		double deg2rad = 0.017453292519943295;

		a = x1 * deg2rad;
		c = x2 * deg2rad;
		b = y1 * deg2rad;
		j = y2 * deg2rad;

		double res = 0;

		boolean isNan = false;

		try {
			res = Math.acos(Math.sin(a) * Math.sin(c) + Math.cos(a) * Math.cos(c) * Math.cos(j - b)) / deg2rad * 60;

			res = 1852 * res / 1000;

			isNan = Double.isNaN(res);

		} catch (Exception e) {
			return 0;
		}

		// Rounding can push the acos argument just above 1 for very close points, which makes acos
		// return NaN; that case is reported as distance 0, as identical points are above.
		if (isNan) {
			return 0;
		}

		return res;
	}

	/**
	 * Returns the text between the first <cmd> and the first </cmd>, or "" if either tag is
	 * missing. Example: get_xml("<count>3</count>", "count") gives "3". The closing ">" keeps
	 * "<g1>" from matching inside "<g10>". If the closing tag comes before the opening one,
	 * substring throws and "" is returned; nested tags of the same name end at the first close.
	 */
	public static String get_xml(String xml, String cmd) {
		try {

			String s1 = "<" + cmd + ">";
			String s2 = "</" + cmd + ">";

			int i = xml.indexOf(s1);
			int j = xml.indexOf(s2);
			if (i == -1 || j == -1) {
				return "";
			} else {
				return xml.substring(i + s1.length(), j);
			}
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Shows a titled message wrapped in a font tag, black for the day theme and white for night,
	 * with one OK button; tapping outside does not close it.
	 */
	public void show_msg(String title, String msg) {
		AlertDialog alertDialog;

		String f_color = "black";

		try {

			if (Main.Theme_Day) {
				alertDialog = new AlertDialog.Builder(City.this, 3).create();
			} else {
				alertDialog = new AlertDialog.Builder(City.this, 2).create();
			}

			if (Main.Theme_Day) {
				f_color = "black";
			} else {
				f_color = "white";
			}

			alertDialog.setTitle(title);
			alertDialog.setMessage(Html.fromHtml("<font color=" + f_color + ">" + msg + "</font>"));

			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});

			alertDialog.show();
			alertDialog.setCanceledOnTouchOutside(false);

			TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
			messageText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			messageText.setTextSize(24);

			alertDialog.getButton(Dialog.BUTTON_POSITIVE).setTextSize(22);
			alertDialog.getButton(Dialog.BUTTON_NEGATIVE).setTextSize(22);
		} catch (Exception e) {
		}
	}

	/**
	 * Each start asks for a fresh car list; the handler redraws the markers when a get_cars_city
	 * message arrives.
	 */
	@Override
	public void onStart() {
		super.onStart();

		active = true;

		Main.send_cmd("get_cars_city");

		Main.map_city_active = true;
	}

	/**
	 * Clearing my_find and my_find_all here keeps them from carrying over to the next visit.
	 */
	@Override
	public void onStop() {
		super.onStop();

		active = false;
		
		my_find = false;
		my_find_all = false;

		Main.map_city_active = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		active = true;

		Main.map_city_active = true;
	}

	/**
	 * Picks a theme for font sizes 1 to 18, each with a normal and a bold variant; size 2 maps to
	 * the plain AppTheme pair, and any other size leaves the theme unchanged. onCreate calls this
	 * before setContentView because a theme only affects views inflated after setTheme.
	 */
	public void load_theme() {
		try {
						if (Main.font_size == 1) {
							if (!Main.font_bold) {
								setTheme(R.style.AppTheme1);
							} else {
								setTheme(R.style.AppTheme1Bold);
							}
						}
			
						if (Main.font_size == 2) {
							if (!Main.font_bold) {
								setTheme(R.style.AppTheme);
							} else {
								setTheme(R.style.AppThemeBold);
							}
						}
			
						if (Main.font_size == 3) {
							if (!Main.font_bold) {
								setTheme(R.style.AppTheme3);
							} else {
								setTheme(R.style.AppTheme3Bold);
							}
						}
			
						if (Main.font_size == 4) {
							if (!Main.font_bold) {
								setTheme(R.style.AppTheme4);
							} else {
								setTheme(R.style.AppTheme4Bold);
							}
						}
			
						if (Main.font_size == 5) {
							if (!Main.font_bold) {
								setTheme(R.style.AppTheme5);
							} else {
								setTheme(R.style.AppTheme5Bold);
							}
						}
			
						if (Main.font_size == 6) {
							if (!Main.font_bold) {
								setTheme(R.style.AppTheme6);
							} else {
								setTheme(R.style.AppTheme6Bold);
							}
						}
						
						if (Main.font_size == 7) {
							if (!Main.font_bold) {
								setTheme(R.style.AppTheme7);
							} else {
								setTheme(R.style.AppTheme7Bold);
							}
						}
			
						if (Main.font_size == 8) {
							if (!Main.font_bold) {
								setTheme(R.style.AppTheme8);
							} else {
								setTheme(R.style.AppTheme8Bold);
							}
						}
			
						if (Main.font_size == 9) {
							if (!Main.font_bold) {
								setTheme(R.style.AppTheme9);
							} else {
								setTheme(R.style.AppTheme9Bold);
							}
						}
			
						if (Main.font_size == 10) {
							if (!Main.font_bold) {
								setTheme(R.style.AppTheme10);
							} else {
								setTheme(R.style.AppTheme10Bold);
							}
						}
			
						if (Main.font_size == 11) {
							if (!Main.font_bold) {
								setTheme(R.style.AppTheme11);
							} else {
								setTheme(R.style.AppTheme11Bold);
							}
						}
						
						if (Main.font_size == 12) {
							if (!Main.font_bold) {
								setTheme(R.style.AppTheme12);
							} else {
								setTheme(R.style.AppTheme12Bold);
							}
						}
						
						if (Main.font_size == 13) {
							if (!Main.font_bold) {
								setTheme(R.style.AppTheme13);
							} else {
								setTheme(R.style.AppTheme13Bold);
							}
						}
			
						if (Main.font_size == 14) {
							if (!Main.font_bold) {
								setTheme(R.style.AppTheme14);
							} else {
								setTheme(R.style.AppTheme14Bold);
							}
						}
						
						if (Main.font_size == 15) {
							if (!Main.font_bold) {
								setTheme(R.style.AppTheme15);
							} else {
								setTheme(R.style.AppTheme15Bold);
							}
						}
			
						if (Main.font_size == 16) {
							if (!Main.font_bold) {
								setTheme(R.style.AppTheme16);
							} else {
								setTheme(R.style.AppTheme16Bold);
							}
						}	
			
						if (Main.font_size == 17) {
							if (!Main.font_bold) {
								setTheme(R.style.AppTheme17);
							} else {
								setTheme(R.style.AppTheme17Bold);
							}
						}					
				
						if (Main.font_size == 18) {
							if (!Main.font_bold) {
								setTheme(R.style.AppTheme18);
							} else {
								setTheme(R.style.AppTheme18Bold);
							}
						}
						
			} catch (Exception e) {
			}
	}
		
	/**
	 * Draws the car layer from a get_cars_city text: <count> gives N, and entries <g1> to <gN>
	 * each hold x, y, c (call sign) and s (status). Entries whose x or y does not parse are
	 * skipped, both for drawing and for the average. The average of the parsed positions becomes
	 * lat_center and lon_center, and with cam set the camera moves to the driver's own position
	 * or, if that is unknown, to the average.
	 */
	public void set_cars_map(String xml, boolean cam)
	{		
		
		double lat_now = 0;
		double lon_now = 0;		
		
		// This local flag, not the static my_find, records whether the driver's own car was among
		// the entries.
		boolean my_find = false;
		int n_pos = 0;
			
		try {
			String s_count = get_xml(xml,"count");
			String info = get_xml(xml,"info");
			
			// An empty or missing count skips the parsing, but the own-position block after this
			// try still runs.
			if (s_count.length() != 0) { 
			
			int count = Integer.valueOf(s_count);			
			
			String data;
			String s_x;
			String s_y;	
			String s_car;
			String s_status;
			
			// Tags run from g1 to gN inclusive, so count is the number of entries.
			for (int i= 1;i<count+1;i++)
			{
				data = get_xml(xml, "g"+String.valueOf(i));
				
				s_x = get_xml(data,"x");
				s_y = get_xml(data,"y");
				s_car = get_xml(data,"c");
				s_status = get_xml(data,"s");
				
				try {
					
					double x = Double.valueOf(s_x);
					double y = Double.valueOf(s_y);
					n_pos++;
					
					lat_now = lat_now + x;
					lon_now = lon_now + y;
												
					if (s_x.length() != 0 && s_y.length() != 0 && s_car.length() != 0 && s_status.length() !=0)
					{					
						
						// A call sign not contained in Main.my_car is drawn as another car with
						// its status; one found at the start of Main.my_car is drawn as the
						// driver's own car.
						if (Main.my_car.indexOf(s_car) == -1)
						{
							int status = Integer.valueOf(s_status);
							
							add_marker_car(s_car, status, x, y, false);							
							
						}

						if (Main.my_car.indexOf(s_car) == 0)
						{							
							add_marker_car(s_car, Integer.valueOf(s_status), x, y, true);
							my_find = true;
						}						
					}
				} catch (Exception e) {
				}
			}
			
			// The average divides by the number of entries that parsed, not by N. With no parsed
			// entries this is 0.0/0, which gives NaN rather than an exception, and bc_all_click
			// then reports that there is no car data.
			count = n_pos;
			lat_now = lat_now / count;
			lon_now = lon_now / count;	
			
			lat_center = lat_now;
			lon_center = lon_now;			
					
			if (cam) {
				
				try {
				// The driver's position counts as known only when both coordinates are positive.
				if (Main.lat_pos > 0 && Main.lon_pos > 0) {
				 initCamera_all(Main.lat_pos, Main.lon_pos); 
				} else {
				 initCamera_all(lat_now, lon_now); 				
				}
				} catch (Exception e) {
				}
			} 
			}
						
		} catch (Exception e) {
			// A parse failure such as a non-numeric count returns here and skips the own-position
			// block below.
			return;
		}
		
		// Whenever the driver's position is known, this block moves the camera there whatever cam
		// is, and adds the own marker with status 0 if the list did not include it.
		try {
					
			if (Main.lat_pos > 0 && Main.lon_pos > 0) {
				

				 initCamera_all(Main.lat_pos, Main.lon_pos); 
				
				 if (!my_find) {
					 add_marker_car(Main.my_car, 0, Main.lat_pos, Main.lon_pos, true);
				 }
			}
		} catch (Exception e) {
		}		
		
	}
	
	/**
	 * Only the update and all-cars buttons get localized text here; a language other than 0 or 1
	 * keeps the layout's labels.
	 */
	public void load_lang() {
		
		try {		
		
			if (Main.my_lang == 0) {
				
				bc_update.setText("Обновить");
				bc_all.setText("Все авто"); 
			}
			
			if (Main.my_lang == 1) {
				
				bc_update.setText("Оновити");
				bc_all.setText("Всі авто"); 
			}		
		} catch (Exception e) {
		}
	}	
	
	/**
	 * Shows a car's info text, taken from the info field of a _get_car_info_ message, in the
	 * theme's font color with a single OK button.
	 */
	public void car_info_alert(String car_info) {
		
		AlertDialog alertDialog;
		
		if (Main.Theme_Day) {
			alertDialog = new AlertDialog.Builder(City.this, 3).create();
		} else {
			alertDialog = new AlertDialog.Builder(City.this, 2).create();
		}

		String f_color;
		
		if (Main.Theme_Day) {
			f_color = "black";
		} else {
			f_color = "white";
		}

		try {
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception e) {
		}
		
		
		alertDialog.setMessage(Html.fromHtml("<font color=" + f_color + ">" + car_info + "</font>"));

		alertDialog.setButton2("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(false);

		try {
			TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
			messageText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			messageText.setTextSize(22);

			alertDialog.getButton(Dialog.BUTTON_POSITIVE).setTextSize(22);
			alertDialog.getButton(Dialog.BUTTON_NEGATIVE).setTextSize(22);
		} catch (Exception e) {
		}		
		
	}

	/**
	 * Order matters here: load_theme runs before setContentView so the theme applies, the views
	 * are found before load_lang and the theming, and the marker lists exist before getMapAsync so
	 * that onMapReady can load orders into them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		load_theme();
		setContentView(R.layout.activity_city);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// screen_type 0 follows the sensor, 1 forces landscape and 2 forces portrait; other values
		// keep the default orientation.
		try {
			if (Main.screen_type == 0) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
			if (Main.screen_type == 1) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			if (Main.screen_type == 2) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} catch (Exception e) {
		}

		Main.map_city_active = true;

		City_Form = (RelativeLayout) findViewById(R.id.City_Form);

		car_plus = BitmapDescriptorFactory.fromResource(R.drawable.car_plus);
		car_minus = BitmapDescriptorFactory.fromResource(R.drawable.car_minus);

		taxi = BitmapDescriptorFactory.fromResource(R.drawable.taxi);
		
		my_taxi = BitmapDescriptorFactory.fromResource(R.drawable.my_taxi);

		car_free_small = BitmapDescriptorFactory.fromResource(R.drawable.car_free_small);
		car_busy_small = BitmapDescriptorFactory.fromResource(R.drawable.car_busy_small);
		car_you_small = BitmapDescriptorFactory.fromResource(R.drawable.car_you_small2);

		// The partner icon has separate day and night images; the other icons are the same in both
		// themes.
		if (Main.Theme_Day) {
			car_partner_small = BitmapDescriptorFactory.fromResource(R.drawable.car_partner_small2);
		} else {
			car_partner_small = BitmapDescriptorFactory.fromResource(R.drawable.car_partner_small3);
		}

		city_title = (Button) findViewById(R.id.city_title);
		bc_back = (Button) findViewById(R.id.bc_back);
		bc_center = (Button) findViewById(R.id.bc_center);
		bc_update = (Button) findViewById(R.id.bc_update);
		bc_find = (Button) findViewById(R.id.bc_find);
		bc_cars = (Button) findViewById(R.id.bc_cars);
		bc_class = (Button) findViewById(R.id.bc_class);
		bc_all = (Button) findViewById(R.id.bc_all);
		bc_clients = (Button) findViewById(R.id.bc_clients);

		try {
			load_lang();
		} catch (Exception e) {
		}

		try {

			// Both branches style the same views; only the backgrounds, text colors and top icons
			// differ between day and night.
			if (Main.Theme_Day) {

				City_Form.setBackgroundColor(Main.theme_fon_color_day);

				city_title.setBackgroundResource(R.drawable.title_header_day);
				city_title.setTextColor(Main.theme_text_color_day);

				bc_back.setBackgroundResource(R.drawable.title_header_day);
				bc_back.setTextColor(Main.theme_text_color_day);

				bc_center.setBackgroundResource(R.drawable.title_header_day);
				bc_center.setTextColor(Main.theme_text_color_day);

				bc_update.setBackgroundResource(R.drawable.title_header_day);
				bc_update.setTextColor(Main.theme_text_color_day);

				bc_find.setBackgroundResource(R.drawable.title_header_day);
				bc_find.setTextColor(Main.theme_text_color_day);

				bc_cars.setBackgroundResource(R.drawable.title_header_day);
				bc_cars.setTextColor(Main.theme_text_color_day);

				bc_class.setBackgroundResource(R.drawable.title_header_day);
				bc_class.setTextColor(Main.theme_text_color_day);

				bc_all.setBackgroundResource(R.drawable.title_header_day);
				bc_all.setTextColor(Main.theme_text_color_day);
				
				bc_clients.setBackgroundResource(R.drawable.title_header_day);
				bc_clients.setTextColor(Main.theme_text_color_day);
				

				Drawable img_bc_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back_day);
				bc_back.setCompoundDrawablesWithIntrinsicBounds(null, img_bc_back, null, null);
				
				Drawable img_bc_clients = getApplicationContext().getResources().getDrawable(R.drawable.b_free_img_user_day);
				bc_clients.setCompoundDrawablesWithIntrinsicBounds(null, img_bc_clients, null, null);

				Drawable img_bc_center = getApplicationContext().getResources().getDrawable(R.drawable.b_map2_32_day);
				bc_center.setCompoundDrawablesWithIntrinsicBounds(null, img_bc_center, null, null);

				Drawable img_bc_find = getApplicationContext().getResources().getDrawable(R.drawable.b_search_day);
				bc_find.setCompoundDrawablesWithIntrinsicBounds(null, img_bc_find, null, null);

				Drawable img_bc_class = getApplicationContext().getResources().getDrawable(R.drawable.b_class_day);
				bc_class.setCompoundDrawablesWithIntrinsicBounds(null, img_bc_class, null, null);

				Drawable img_bc_cars = getApplicationContext().getResources().getDrawable(R.drawable.b_work2_day);
				bc_cars.setCompoundDrawablesWithIntrinsicBounds(null, img_bc_cars, null, null);

			} else {

				City_Form.setBackgroundColor(Main.theme_fon_color_night);

				city_title.setBackgroundResource(R.drawable.title_header);
				city_title.setTextColor(Main.theme_text_color_night);

				bc_back.setBackgroundResource(R.drawable.title_header);
				bc_back.setTextColor(Main.theme_text_color_night);

				bc_center.setBackgroundResource(R.drawable.title_header);
				bc_center.setTextColor(Main.theme_text_color_night);

				bc_update.setBackgroundResource(R.drawable.title_header);
				bc_update.setTextColor(Main.theme_text_color_night);

				bc_find.setBackgroundResource(R.drawable.title_header);
				bc_find.setTextColor(Main.theme_text_color_night);

				bc_cars.setBackgroundResource(R.drawable.title_header);
				bc_cars.setTextColor(Main.theme_text_color_night);

				bc_class.setBackgroundResource(R.drawable.title_header);
				bc_class.setTextColor(Main.theme_text_color_night);

				bc_all.setBackgroundResource(R.drawable.title_header);
				bc_all.setTextColor(Main.theme_text_color_night);				
				
				bc_clients.setBackgroundResource(R.drawable.title_header);
				bc_clients.setTextColor(Main.theme_text_color_night);

				Drawable img_bc_back = getApplicationContext().getResources().getDrawable(R.drawable.b_back);
				bc_back.setCompoundDrawablesWithIntrinsicBounds(null, img_bc_back, null, null);
				
				Drawable img_bc_clients = getApplicationContext().getResources().getDrawable(R.drawable.b_free_img_user);
				bc_clients.setCompoundDrawablesWithIntrinsicBounds(null, img_bc_clients, null, null);

				Drawable img_bc_center = getApplicationContext().getResources().getDrawable(R.drawable.b_map2_32);
				bc_center.setCompoundDrawablesWithIntrinsicBounds(null, img_bc_center, null, null);

				Drawable img_bc_find = getApplicationContext().getResources().getDrawable(R.drawable.b_search);
				bc_find.setCompoundDrawablesWithIntrinsicBounds(null, img_bc_find, null, null);

				Drawable img_bc_class = getApplicationContext().getResources().getDrawable(R.drawable.b_class);
				bc_class.setCompoundDrawablesWithIntrinsicBounds(null, img_bc_class, null, null);

				Drawable img_bc_cars = getApplicationContext().getResources().getDrawable(R.drawable.b_work2);
				bc_cars.setCompoundDrawablesWithIntrinsicBounds(null, img_bc_cars, null, null);
				

			}

		} catch (Exception e) {
		}

		int tmp = Main.my_lang;
		tmp = Main.my_lang;

		try {
			cars_list = new ArrayList<Marker>();
		} catch (Exception e) {
		}
		
		try {
			clients_list = new ArrayList<Marker>();
			zakaz_list = new ArrayList<String>();
		} catch (Exception e) {
		}

		try {
			// getMapAsync delivers the map later through onMapReady, so map stays null and no
			// marker can be added until then.
			mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
			mapFragment.getMapAsync(this);
		} catch (Exception e) {
		}

		// A layer that is on gets the highlighted button background, so the on/off state read from
		// Main shows on entry; bc_cars_click and bc_clients_click repeat this after each toggle.
		try {
			if (Main.map_cars_city_active) {
				if (Main.Theme_Day) {
					bc_cars.setBackgroundResource(R.drawable.b_button_active_day);
				} else {
					bc_cars.setBackgroundResource(R.drawable.b_button_active);
				}
			} else {
				if (Main.Theme_Day) {
					bc_cars.setBackgroundResource(R.drawable.title_header_day);
				} else {
					bc_cars.setBackgroundResource(R.drawable.title_header);
				}
			}
		} catch (Exception e) {
		}
		
		try {
			if (Main.map_clients_city_active) {
				if (Main.Theme_Day) {
					bc_clients.setBackgroundResource(R.drawable.b_button_active_day);
				} else {
					bc_clients.setBackgroundResource(R.drawable.b_button_active);
				}
			} else {
				if (Main.Theme_Day) {
					bc_clients.setBackgroundResource(R.drawable.title_header_day);
				} else {
					bc_clients.setBackgroundResource(R.drawable.title_header);
				}
			}
		} catch (Exception e) {
		}		

		// Created on the UI thread without a Looper argument, so handleMessage runs on the UI
		// thread and may touch the map and views. The two order branches return early, so a
		// message containing zakaz_add_map or zakaz_del_map is never also treated as a car list.
		main_handler = new Handler() {
			public void handleMessage(Message msg) {

				String info;
				String z_id;
				String summa;				

				try {
					info = msg.obj.toString();
					
					if (info.indexOf("zakaz_add_map") != -1)
					{
						try {		

						// An order message carries z_id, summa, x and y tags.
						z_id = get_xml(info,"z_id");
						summa = get_xml(info,"summa");
						String s_x = get_xml(info,"x");
						String s_y = get_xml(info,"y");
						
						// Any existing marker for the same order is removed first, so a repeated
						// add moves or relabels the order instead of duplicating it.
						try	{
							if (z_id.length() > 0)
							{
							zakaz_delete(z_id);
							}
						} catch (Exception e) {
						}	
						
						double x = 0;
						double y = 0;
						
						try
						{
						x = Double.parseDouble(s_x);
						y = Double.parseDouble(s_y);
						} catch (Exception e) {
						}							
		
						// Coordinates that fail to parse stay 0 and fail the positive check, so no
						// marker is drawn; no order is drawn while the clients layer is off
						// either.
						if (z_id.length() > 0 && x > 0 && y > 0 && Main.map_clients_city_active) {
							
							add_marker_client(z_id, summa, x, y);
						}
						
						} catch (Exception e) {
						}					
						
						return;
					}
					
					// Only the marker of the named order is removed; other orders stay.
					if (info.indexOf("zakaz_del_map") != -1)
					{
						try {						
							
						z_id = get_xml(info,"z_id");
						
						if (z_id.length() > 0) {							
							zakaz_delete(z_id);							
						}						
						
						} catch (Exception e) {
						}
						
						return;
					}

					// car_xml is stored even while the car layer is off, so turning the layer on
					// later can draw from it.
					if (info.indexOf("get_cars_city") != -1) {

						car_xml = info;

						try {
							// set_cars_map only adds markers, so the whole car layer is cleared
							// before every redraw.
							cars_clear();
						} catch (Exception e) {
						}
						
						
						try {
				        	
				        	// After the update button is pressed, the list is drawn without the
				        	// cam move and lock_update is reset, so only that one reply is
				        	// affected.
				        	if (!lock_update) {
				        		set_cars_map(info, true);
				        	} else {
				        		set_cars_map(info, false);
				        		
				        		lock_update = false;
				        	}
							
						} catch (Exception e) {
						}						
					
					}
					
					// With the car layer off, the markers just drawn are removed again, leaving
					// only car_xml updated.
					if (info.indexOf("get_cars_city") != -1 && !Main.map_cars_city_active) {
						cars_clear();
					}

					// The car info reply carries its text in an info field, which is shown in a
					// dialog.
					if (info.indexOf("_get_car_info_") != -1) {
						
						try {
							String t_info = get_xml(info,"info");
				        	
				        	car_info_alert(t_info);				        	
							
						} catch (Exception e) {
						}										
					}					
					
					String status = get_xml(info, "status");

					if (status.indexOf("find") == 0) {
						
						int tmp = Main.my_lang;
						tmp = Main.my_lang;
					}
				} catch (Exception e) {
				}

			}
		};

	}
	
	/**
	 * Called once the fragment's map is available; orders can be drawn only from here on, which is
	 * why zakaz_load runs here and not in onCreate.
	 */
	@Override
	public void onMapReady(GoogleMap arg0) {

		map = arg0;
		
		try {
		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);		
		
		map.getUiSettings().setZoomControlsEnabled(true);
		map.getUiSettings().setZoomControlsEnabled(true);
		map.getUiSettings().setMyLocationButtonEnabled(true);	
		} catch (Exception e) {
		}		
		
		try {
		if (Main.map_clients_city_active) {
			// Orders are loaded only while the clients layer is on; later changes arrive as
			// zakaz_add_map and zakaz_del_map messages.
			zakaz_load();		
		} 
		} catch (Exception e) {
		}			
		
		// The night style is applied when map_theme is 0 with the night app theme, or whenever
		// map_theme is 2.
		if (Main.map_theme == 0 && !Main.Theme_Day) {
			try {
			map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_night));
			} catch (Exception e) {
			}
		}
		
		if (Main.map_theme == 2) {
			try {
			map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_night));
			} catch (Exception e) {
			}
		}
		
		// Returning true consumes the tap, so the map neither opens an info window nor recenters
		// on the marker.
		map.setOnMarkerClickListener(new OnMarkerClickListener() { 
			@Override
		    public boolean onMarkerClick(Marker arg0) {
				
				try {					
					// Stored in the static car_select because the dialog buttons read it later,
					// after this listener has returned.
					car_select = arg0.getSnippet().toString();					
					
					// long snippets are order ids, short ones are car call signs
					if (car_select.length() >= 20)
					{
						zakaz_query(car_select);
					} else
					{				
						show_car_action(car_select);
					}					
				} catch (Exception e) {
				}			
				
				return true;
		    }
		});
		
	}
	
	/**
	 * Asks for a call sign and moves the camera, at zoom 17, to the first car in Main.my_cars_city
	 * whose call sign the typed text starts with. Example: typing "123" matches an entry with call
	 * sign "12" if that entry comes first. If nothing matches, a not-found message is shown.
	 */
	public void find_car()
	{
		String b_ok = "";
		
		try {
			if (Main.my_lang == 0) b_ok = "Найти";
			if (Main.my_lang == 1) b_ok = "Знайти";	
					
			AlertDialog alertDialog;
			
			if (Main.Theme_Day) {
				alertDialog = new AlertDialog.Builder(City.this, 3).create();
			} else {
				alertDialog = new AlertDialog.Builder(City.this, 2).create();
			}
			final EditText input = new EditText(this);
	        
			if (Main.Theme_Day) {
				input.setBackgroundColor(Color.WHITE);
				input.setTextColor(Color.BLACK);	
			} else {
				input.setBackgroundColor(Color.rgb(40, 40,	40));
				input.setTextColor(Color.WHITE);
			}
			
			input.setPadding(15, 15, 15, 15);
	
			// Numeric input on a single line.
			input.setInputType(InputType.TYPE_CLASS_NUMBER);
			input.setSingleLine(true);		
			
			input.setLines(1);
			input.setMaxLines(1);
			
			input.setGravity(Gravity.LEFT | Gravity.TOP);
	
			alertDialog.setView(input);
	
	        alertDialog.setButton(b_ok, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	
	            	String find_car = input.getText().toString();
	            	
	            	try {
			            double lat_now = 0;
			    		double lon_now = 0;
			    		
			            boolean find = false;
	            		
	            		// The search reads Main.my_cars_city, not the car_xml cached from the last
	            		// get_cars_city message.
	            		String xml = Main.my_cars_city;
	            			            			            		
	            		String s_count = get_xml(xml,"count");	
	        			
	    	    			if (s_count.length() != 0) {
	    	    				
	    	    				int count = Integer.valueOf(s_count);			
	    	    				
	    	    				String data;
	    	    				String s_x;
	    	    				String s_y;	
	    	    				String s_car;
	    	    				String s_status;				
	    	    				
	    	    				for (int i= 1;i<count+1;i++)
	    	    				{
	    	    					data = get_xml(xml, "g"+String.valueOf(i));
	    	    					
	    	    					s_x = get_xml(data,"x");
	    	    					s_y = get_xml(data,"y");
	    	    					
	    	    					s_car = get_xml(data,"c");
	    	    					s_status = get_xml(data,"s");
	    	    					
	    	    					if (find_car.indexOf(s_car) == 0)
	    	    					{
	    	    						find = true;
	    	    						
	    	    						try {
	    	    							double x = Double.valueOf(s_x);
	    	    							double y = Double.valueOf(s_y);
	    	    							
	    	    							lat_now = lat_now + x;
	    	    							lon_now = lon_now + y;
	    	    										
	    	    							if (s_x.length() != 0 && s_y.length() != 0 && s_car.length() != 0 && s_status.length() !=0)
	    	    							{					
	    	    								initCamera(x, y);
	    	    							}
	    	    						} catch (Exception e) {
	    	    						}
	    	    						
	    	    						// The search stops at the first match even if that entry's
	    	    						// coordinates failed to parse; then the camera stays put
	    	    						// and no not-found message appears.
	    	    						break;
	    	    					}
	    	    				}
	    	    				
	    	    			}	 
	    	    			
	    	    			if (!find)
	    	    			{	   	
	    	    				if (Main.my_lang == 0) Main.show_message("Водитель не найден.");	
	    	    				if (Main.my_lang == 1) Main.show_message("Водій не знайдений.");		    	    				
	    	    			}
			            		
	            	} catch (Exception e) {
	            	
	            } // try

	            	
	            } // on click
	        }); // button		
	
	        alertDialog.show();
	        // The button is looked up after show(), once the dialog has built it.
	        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(20);
	        
	    } catch (Exception e) {
		}
		
	}
	
	/**
	 * Lets the driver type up to five lines to a car. The text is flattened by correct_str and
	 * sent inside c_car and c_msg tags, with the recipient taken from car_select as set by the
	 * marker tap. Pressing send with empty text only shows a prompt.
	 */
	public void show_car_action_message(String car) {
		
		String b_send = "Отправить";
		String b_cancel = "Отмена";
		
		if (Main.my_lang == 0) {
			b_send = "Отправить";
			b_cancel = "Отмена";
		}
		
		if (Main.my_lang == 1) {
			b_send = "Відправити";
			b_cancel = "Відміна";
		}
		
		try
		{
			AlertDialog alertDialog;

			if (Main.Theme_Day) {
				alertDialog = new AlertDialog.Builder(City.this, 3).create();
			} else {
				alertDialog = new AlertDialog.Builder(City.this, 2).create();
			}
			
			final EditText input = new EditText(this);
	
			if (Main.Theme_Day) {
				input.setBackgroundColor(Color.WHITE);
				input.setTextColor(Color.BLACK);
			} else {
				input.setBackgroundColor(Color.rgb(40, 40,	40));
				input.setTextColor(Color.WHITE);
			}
			
			input.setPadding(15, 15, 15, 15);
			input.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			input.setSingleLine(false);
			
			input.setLines(5);
			input.setMaxLines(5);
			
			input.setGravity(Gravity.LEFT | Gravity.TOP);
	
			alertDialog.setView(input);
		
			// The dialog closes after either button, so with empty text it closes once the prompt
			// has been shown.
			alertDialog.setButton(b_send, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					String message_text = input.getText().toString();
					message_text = correct_str(message_text);
					
					if (message_text.length() == 0) {
						if (Main.my_lang == 0) Main.show_message("Введите сообщение");
						if (Main.my_lang == 1) Main.show_message("Введіть повідомлення");
					}
					
					if (message_text.length() > 0) {
						
						Main.send_cmd("_send_message_car_|<c_car>"+car_select+"</c_car><c_msg>"+message_text+"</c_msg>");
						
						if (Main.my_lang == 0) Main.show_message("Сообщение отправлено");
						if (Main.my_lang == 1) Main.show_message("Повідомлення відправлено");						
					}							
				}
			});
			
			alertDialog.setButton2(b_cancel, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		            dialog.dismiss();
		        }
		    });					
	
			alertDialog.show();
			alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(20);
			alertDialog.getButton(Dialog.BUTTON_NEGATIVE).setTextSize(20);
			
		} catch (Exception e) {
		}		
		
	}
	
	/**
	 * Offers two actions for the tapped car: item 0 opens the message dialog and item 1 sends a
	 * _get_car_info_ request; the handler shows a message containing _get_car_info_ through
	 * car_info_alert. With a language other than 0 or 1 the item list stays null.
	 */
	public void show_car_action(String car) {
		
		try {
		
		String[] car_action = null;
		
		if (Main.my_lang == 0) {
			car_action = new String[]{ 
					"Написать сообщение",
					"Информация по авто"
				};
		}
		
		if (Main.my_lang == 1) {
			car_action = new String[]{ 
					"Написати повідомлення",
					"Інформація по авто"
				};
		}
		
		AlertDialog.Builder builder;

		if (Main.Theme_Day) {
			builder = new AlertDialog.Builder(City.this, 3);
		} else {
			builder = new AlertDialog.Builder(City.this, 2);
		}

		builder.setItems(car_action, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				try {
				
				if (which == 0) {
					
					show_car_action_message(car_select);
				}
				
				if (which == 1) {
					Main.send_cmd("_get_car_info_|<car>"+car_select+"</car>");
				}	
				
				
				} catch (Exception e) {
				}
			}
		});

		AlertDialog alert = builder.create();
		
		try {
		alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception e) {
		}

		alert.show();
		
		} catch (Exception e) {
		}
		
	}	

	/**
	 * Installs empty map click, long-click and camera listeners, plus a marker listener that
	 * passes every tapped snippet to show_car_action without the order-id length check used in
	 * onMapReady.
	 */
	private void init() {
	
		map.setOnMapClickListener(new OnMapClickListener() {
			@Override
			public void onMapClick(LatLng arg0) {
			}
		});
	
		map.setOnMapLongClickListener(new OnMapLongClickListener() {
			@Override
			public void onMapLongClick(LatLng arg0) {
			}
		});
	
		map.setOnCameraChangeListener(new OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition arg0) {
			}
		});
	
		map.setOnMarkerClickListener(new OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker arg0) {
				
				try {
					String snippet = arg0.getSnippet().toString();			
					car_select = snippet;
	
					show_car_action(car_select);			
					
				} catch (Exception e) {
				}			
				
				return true;
			}
		});
	}
	
	/**
	 * Draws a car marker. The base image is car_you for the own car, car_free for status 0 and
	 * car_busy otherwise; a header strip over the top 30% of the height holds the label, a middle
	 * box holds the waiting time, and a level badge with the rating goes on the right when the
	 * rating is at least 1. The marker's snippet is the call sign, which the tap listener reads
	 * back.
	 */
	private void add_marker_car(String info, int status, double x, double y, boolean my_car)
	{
		
		LatLng location;
		
		Bitmap bmp;
		
		String car = info;
		String s_info = info;
		String class_name = "";		
		
		try {
			// A call sign starting with "*****" gets the plain partner icon and an empty snippet,
			// and none of the label drawing below applies.
			if (info.indexOf("*****") == 0){
					try {
						location = new LatLng(x, y);

						
						if (Main.Theme_Day) {
							
							Marker marker = map.addMarker(new MarkerOptions().position(location).snippet("").draggable(false)
									.icon(BitmapDescriptorFactory.fromResource(R.drawable.car_partner_small2))
									.anchor(0.5f, 1));
							
							cars_list.add(marker);
							
						} else {
							Marker marker = map.addMarker(new MarkerOptions().position(location).snippet("").draggable(false)
									.icon(BitmapDescriptorFactory.fromResource(R.drawable.car_partner_small3))
									.anchor(0.5f, 1));
							
							cars_list.add(marker);
						}							
						
					} catch (Exception e) {
					}
				
				return;
			}
		} catch (Exception e) {
			return;
		}		
		
		
		// The own car is labelled with the localized "you" text instead of its call sign.
		if (my_car)
		{			
			
			try {
			
			if (Main.my_lang == 0) {
				
				s_info = "> Вы <";
			}
			
			if (Main.my_lang == 1) {
				
				s_info = "> Ви <";
			}	
			
			} catch (Exception e) {
			}
		}
		
		try {
			
			// In class mode, the class code comes from field k of the car's entry in
			// Main.my_cars_city_info, whose tag is the call sign itself, and is mapped to a name
			// through the k<code> tag of Main.my_cars_city_class; an empty name keeps the previous
			// label.
			if (car_class_active) {
				
				String car_info = get_xml(Main.my_cars_city_info,car);	
				
				String s_class = get_xml(car_info,"k");	
				
				class_name = get_xml(Main.my_cars_city_class,"k"+s_class);
				
				if (class_name.length() > 0) {				
				
				if (my_car)
				{			
					
					try {
					
					if (Main.my_lang == 0) {
						
						s_info = class_name;
					}
					
					if (Main.my_lang == 1) {
						
						s_info = class_name;
					}	
					
					} catch (Exception e) {
					}
				} else 
				{					
					s_info = class_name;
				}
				}
			}					
			
		} catch (Exception e) {
		}		
		
	
		try {
			location = new LatLng(x, y);		
	
			Paint paint_border = new Paint();	
			
			if (Main.Theme_Day) {
				paint_border.setColor(Color.rgb(255, 255, 255)); 
			} else {
				paint_border.setColor(Color.rgb(200, 200, 200)); 
			}
			
			int border = 2;
	
			Paint paint_border2 = new Paint();
			paint_border2.setColor(Color.rgb(128, 128, 128));
	
			Paint paint_title = new Paint();
			paint_title.setColor(Color.rgb(0, 0, 0));
			paint_title.setFakeBoldText(true);
			paint_title.setTextAlign(Align.CENTER);
			
			Paint paint_wait = new Paint();
			
			if (Main.Theme_Day) {
				paint_wait.setColor(Color.rgb(255, 255, 255));
			} else {
				paint_wait.setColor(Color.rgb(220, 220, 220)); 
			}		
			paint_wait.setFakeBoldText(true);
			paint_wait.setTextAlign(Align.CENTER);
			
			Paint paint_rating = new Paint();
			
			if (Main.Theme_Day) {
				paint_rating.setColor(Color.rgb(0, 0, 0));
			} else {
				paint_rating.setColor(Color.rgb(220, 220, 220)); 
			}		
			paint_rating.setFakeBoldText(true);		
				
			Bitmap.Config conf = Bitmap.Config.ARGB_8888; // см. другие
															// варианты
			Bitmap bitmapSource = null;
						
			if (my_car)
			{
				bitmapSource = BitmapFactory.decodeResource(this.getResources(), R.drawable.car_you);	
			} else 
			{
				if (status == 0)
				bitmapSource = BitmapFactory.decodeResource(this.getResources(), R.drawable.car_free);
				else
				bitmapSource = BitmapFactory.decodeResource(this.getResources(), R.drawable.car_busy);	
			}
	
			int bitmapSourceWidth = bitmapSource.getWidth();
			int bitmapSourceHeight = bitmapSource.getHeight();		
			

	
			bmp = Bitmap.createBitmap(bitmapSourceWidth, bitmapSourceHeight, conf); // это
																// будет
																// холст
			Canvas canvas = new Canvas(bmp);
			canvas.drawBitmap(bitmapSource, 0, 0, paint_title);		
			
			// dist is 30% and dist2 33% of the image height: the header spans 0 to dist, and a
			// 3-pixel-wide connector runs from dist to dist2 at the horizontal center. For a
			// 100x120 image, dist is 36 and dist2 is 39.
			int dist = (bitmapSourceHeight * 30) / 100;
			int dist2 = (bitmapSourceHeight * 33) / 100;
			
			int top = 0;
			int bottom = dist;
			
			int left = 0;
			int right = bitmapSourceWidth;
			
			// TOP 
			
			canvas.drawRect(left 
					, top 
					, right
					, bottom 
						,paint_border2		
					);
				
			
			// The lighter fill, drawn inset by border over the gray rectangle, leaves a 2-pixel
			// gray frame.
			canvas.drawRect(left + border 
					, top + border 
					, right - border
					, bottom - border
					,paint_border		
					);		

			// middle vertical			
			

		    canvas.drawRect(((bitmapSourceWidth / 2)  ) // LEFT
		    		, dist 
					, ((bitmapSourceWidth / 2) + 3) // RIGHT
					, dist2
					, paint_border2		
		    		);		    
				
			Paint paint_test = new Paint();
			paint_test.setFakeBoldText(true);
	
			Rect bounds = new Rect();
			
			// The size starts at 11 and grows by 1 until the text reaches 85% of the image width,
			// overflows it or is as tall as the header, with a cap of 264; the size that first
			// meets the condition is kept. The percentage uses integer division, so a 70-pixel
			// text on a 100-pixel image gives 70.
			int test_procent = 10;
			
			int test_size = 10;	
			
			String test_text = s_info;
			
			// grow the font until the title fills the header box
			for (int i = 1; i < 255; i++) {
			
				test_size = test_size + 1;
				
				try {
				
				paint_test.setTextSize(test_size);
				
				try {
				paint_test.getTextBounds(test_text, 0, (test_text).length(), bounds);
				
				test_procent = (bounds.width() * 100) / bitmapSourceWidth;
				} catch (Exception e) {
				}
				
				} catch (Exception e) {
				}
				
				if (test_procent >= 85 || bounds.width() > bitmapSourceWidth || bounds.height() >= dist)
				{
					break;
				}
				
			}
			
			paint_title.setTextSize(test_size);
			
			int y_title = 0;
			
			// Places the baseline so the measured text height is centred in the header: with dist
			// 36 and a 20-pixel text height, the baseline is at 36 - 8 = 28. bounds still holds
			// the measurement for the chosen size.
			y_title = dist - ((dist - bounds.height()) / 2);
			
			int x_title = (bitmapSourceWidth / 2);
			
			canvas.drawText(s_info, x_title, y_title, paint_title);
			
			String s_rating = "";
			String s_wait = "";
			
			int rating = 0;
			int wait = 0;
			
			car = info;
			
			// The rating (r) and waiting time (t) come from the car's entry in
			// Main.my_cars_city_info; a missing or unparseable value stays 0, so a car without
			// info still shows "0" as its waiting time.
			String car_info = get_xml(Main.my_cars_city_info,car);			
			
			try
			{
				s_rating = get_xml(car_info,"r");				
				s_wait = get_xml(car_info,"t");				
				
				if (car_info.length() > 0)
				{
					if (s_rating.length() > 0) rating = Integer.parseInt(s_rating);
					if (s_wait.length() > 0) wait = Integer.parseInt(s_wait);
				}				
				
			} catch (Exception e) {
			}

			String s_car_wait = Integer.toString(wait);
				
			// The waiting-time box spans 45% to 65% of the height and 31% to 69% of the width; for
			// a 100x120 image that is rows 54 to 78 and columns 31 to 69, a 38x24 box. Its font
			// grows as the title's does, but up to 95% of the box width.
			int top_wait = (bitmapSourceHeight * 45) / 100;
			int bottom_wait = (bitmapSourceHeight * 65) / 100;
				
			int left_wait = (bitmapSourceWidth * 31) / 100;
			int right_wait = (bitmapSourceWidth * 69) / 100;
				
			int height_wait = bottom_wait - top_wait;
			int width_wait = right_wait - left_wait;
				
			int test_procent_wait = 10;
				
			int test_size_wait = 10;	
				
			// grow the font until the waiting time fills its box
			for (int i = 1; i < 255; i++) {
				
				test_size_wait = test_size_wait + 1;
					
				try {
					
				paint_wait.setTextSize(test_size_wait);
					
				try {
				paint_wait.getTextBounds(s_car_wait, 0, (s_car_wait).length(), bounds);
					
				test_procent_wait = (bounds.width() * 100) / width_wait;
				} catch (Exception e) {
				}
					
				} catch (Exception e) {
				}
					
				if (test_procent_wait >= 95 || bounds.width() >= width_wait || bounds.height() >= height_wait)
				{
					break;
				}
					
			}
				
			paint_wait.setTextSize(test_size_wait);
			
			int x_title_wait = (bitmapSourceWidth / 2);		    
				
			// The baseline centres the text vertically in the wait box, measured up from its
			// bottom edge.
			int y_title_wait = bottom_wait - ((height_wait - bounds.height()) / 2);
				
			canvas.drawText(s_car_wait, x_title_wait, y_title_wait, paint_wait);
						
			Bitmap bitmapSourceLevel = null;					
			bitmapSourceLevel = BitmapFactory.decodeResource(this.getResources(), R.drawable.car_level2);
			
			int bitmapSourceWidthLevel = bitmapSourceLevel.getWidth();
			
			int top_level = dist;
			// The badge sits at the right edge of the image, its top level with the bottom of the
			// header.
			int left_level = bitmapSourceWidth - bitmapSourceWidthLevel;
						
			// draw level
			if (rating >= 1) {
				
				String s_car_rating = "";
				
				// draw level text
				paint_rating.setTextSize(test_size_wait);	
				
				s_car_rating = Integer.toString(rating);
				
				paint_rating.getTextBounds(s_car_rating, 0, s_car_rating.length(), bounds);
				
				// The rating uses the waiting-time font size and left alignment; x is 7 pixels
				// plus a quarter of the badge width in from the badge's left edge, and the
				// baseline is 10 pixels below the badge plus the text height plus 5, so the number
				// sits under the badge.
				int level_text_x = left_level + 7 + (bitmapSourceWidthLevel / 4);
				int level_text_y = top_level + 10 + bitmapSourceLevel.getHeight() + bounds.height() + 5;
				
				canvas.drawBitmap(bitmapSourceLevel, left_level, top_level, paint_title);		
				
				canvas.drawText(Integer.toString(rating), level_text_x, level_text_y, paint_rating);
				
			}					
			
			// Anchor (0.5, 1) puts the bottom center of the bitmap on the car's position.
			Marker marker =	map.addMarker(new MarkerOptions().position(location).snippet(car).draggable(false)
					.icon(BitmapDescriptorFactory.fromBitmap(bmp))
					.anchor(0.5f, 1));
			
			cars_list.add(marker); 
			
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Draws an order marker from the map_user image, with the order sum in a header of the same
	 * geometry, frame and connector as add_marker_car. The marker's snippet is the order id, and
	 * the marker and the id are appended together so clients_list and zakaz_list stay aligned.
	 */
	private void add_marker_client(String z_id, String summa, double x, double y)
	{
		
		LatLng location;
		
		Bitmap bmp;	
	
		try {
			location = new LatLng(x, y);		
	
			Paint paint_border = new Paint();	
			
			if (Main.Theme_Day) {
				paint_border.setColor(Color.rgb(255, 255, 255)); 
			} else {
				paint_border.setColor(Color.rgb(200, 200, 200)); 
			}
			
			int border = 2;
	
			Paint paint_border2 = new Paint();
			paint_border2.setColor(Color.rgb(128, 128, 128));
	
			Paint paint_title = new Paint();
			paint_title.setColor(Color.rgb(0, 0, 0));
			paint_title.setFakeBoldText(true);
			paint_title.setTextAlign(Align.CENTER);
			
			Paint paint_wait = new Paint();
			
			if (Main.Theme_Day) {
				paint_wait.setColor(Color.rgb(255, 255, 255));
			} else {
				paint_wait.setColor(Color.rgb(220, 220, 220)); 
			}		
			paint_wait.setFakeBoldText(true);
			paint_wait.setTextAlign(Align.CENTER);
			
			Paint paint_rating = new Paint();
			
			if (Main.Theme_Day) {
				paint_rating.setColor(Color.rgb(0, 0, 0));
			} else {
				paint_rating.setColor(Color.rgb(220, 220, 220)); 
			}		
			paint_rating.setFakeBoldText(true);		
				
			Bitmap.Config conf = Bitmap.Config.ARGB_8888; // см. другие
															// варианты
			Bitmap bitmapSource = null;
						
			bitmapSource = BitmapFactory.decodeResource(this.getResources(), R.drawable.map_user);		
	
			int bitmapSourceWidth = bitmapSource.getWidth();
			int bitmapSourceHeight = bitmapSource.getHeight();		
			

	
			bmp = Bitmap.createBitmap(bitmapSourceWidth, bitmapSourceHeight, conf); // это
																// будет
																// холст
			Canvas canvas = new Canvas(bmp);
			canvas.drawBitmap(bitmapSource, 0, 0, paint_title);		
			
			int dist = (bitmapSourceHeight * 30) / 100;
			int dist2 = (bitmapSourceHeight * 33) / 100;
			
			int top = 0;
			int bottom = dist;
			
			int left = 0;
			int right = bitmapSourceWidth;
			
			// TOP 
			
			canvas.drawRect(left 
					, top 
					, right
					, bottom 
						,paint_border2		
					);
				
			
			canvas.drawRect(left + border 
					, top + border 
					, right - border
					, bottom - border
					,paint_border		
					);		

			// middle vertical			
			

		    canvas.drawRect(((bitmapSourceWidth / 2)  ) // LEFT
		    		, dist 
					, ((bitmapSourceWidth / 2) + 3) // RIGHT
					, dist2
					, paint_border2		
		    		);		    
				
			Paint paint_test = new Paint();
			paint_test.setFakeBoldText(true);
	
			Rect bounds = new Rect();
			
			int test_procent = 10;
			
			int test_size = 10;	
			
			String test_text = summa;
			
			// Short sums get a lower fill target so they are not blown up: 2 characters stop at
			// 50% of the width and 3 at 70%, while any other length, one character included, stops
			// at 85%.
			int test_procent_max = 85;
			
			if (summa.length() == 2) test_procent_max = 50;
			if (summa.length() == 3) test_procent_max = 70;
			
			// grow the font until the sum fills the header box
			for (int i = 1; i < 255; i++) {
			
				test_size = test_size + 1;
				
				try {
				
				paint_test.setTextSize(test_size);
				
				try {
				paint_test.getTextBounds(test_text, 0, (test_text).length(), bounds);
				
				test_procent = (bounds.width() * 100) / bitmapSourceWidth;
				} catch (Exception e) {
				}
				
				} catch (Exception e) {
				}
				
				if (test_procent >= test_procent_max || bounds.width() > bitmapSourceWidth || bounds.height() >= dist)
				{
					break;
				}
				
			}
			
			paint_title.setTextSize(test_size);
			
			int y_title = 0;		
			
			y_title = dist - ((dist - bounds.height()) / 2);
			
			int x_title = (bitmapSourceWidth / 2);
			
			canvas.drawText(summa, x_title, y_title, paint_title);
			
			
			Marker marker =	map.addMarker(new MarkerOptions().position(location).snippet(z_id).draggable(false)
					.icon(BitmapDescriptorFactory.fromBitmap(bmp))
					.anchor(0.5f, 1));
			
			clients_list.add(marker); 
			zakaz_list.add(z_id);
			
			
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Animates to the point at zoom 17, facing north with no tilt; used for a single car and for
	 * the driver's own position.
	 */
	private void initCamera(double x, double y) {
		
		try {
		CameraPosition position = CameraPosition.builder().target(new LatLng(x, y)).zoom(17f).bearing(0.0f).tilt(0.0f)
				.build();
	
		map.animateCamera(CameraUpdateFactory.newCameraPosition(position), null);
		
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Works like initCamera but at zoom 12, for a city-wide view.
	 */
	private void initCamera_all(double x, double y) {
		try {
		CameraPosition position = CameraPosition.builder().target(new LatLng(x, y)).zoom(12f).bearing(0.0f).tilt(0.0f)
				.build();
	
		map.animateCamera(CameraUpdateFactory.newCameraPosition(position), null);
		
		} catch (Exception e) {
		}
		
	}

	public void bc_find_click(View v) {
		find_car();

	}

	/**
	 * Centers on the average car position from the last set_cars_map. Only a center with both
	 * values positive counts as data, so 0 (never computed) and NaN both give the no-data message.
	 */
	public void bc_all_click(View v) {
		try {	
			
			if (lat_center > 0 && lon_center > 0) {
				
				initCamera_all(lat_center, lon_center);				
				
				if (Main.my_lang == 0) Main.show_message("Данные по всем авто.");
				if (Main.my_lang == 1) Main.show_message("Дані по всім авто.");
			} else {
				
				if (Main.my_lang == 0) Main.show_message("Данные по авто отсутствуют.");
				if (Main.my_lang == 1) Main.show_message("Дані по авто відсутні.");
			}
			
			
		} catch (Exception e) {
		}

	}

	/**
	 * Clears my_find and closes the screen; onStop follows and clears active and my_find_all.
	 */
	public void bc_back_click(View v) {
		my_find = false;
		finish();

	}

	/**
	 * Zooms to the driver's position when both coordinates are positive; otherwise reports that
	 * the location is still being determined.
	 */
	public void bc_center_click(View v) {

		try {
		
			if (Main.lat_pos > 0 && Main.lon_pos > 0) {
				
				initCamera(Main.lat_pos, Main.lon_pos); 
			} else {
				
				if (Main.my_lang == 0) Main.show_message("Идет определение местоположения...");
				if (Main.my_lang == 1) Main.show_message("Йде визначення місцерозташування...");
			}
		} catch (Exception e) {
		}		
		
	}

	/**
	 * Requests a new car list; lock_update makes the reply redraw without the cam move in
	 * set_cars_map.
	 */
	public void bc_update_click(View v) {

		try {
			if (Main.my_lang == 0) Main.show_message("Обновление данных");
			if (Main.my_lang == 1) Main.show_message("Оновлення даних");
						
			my_find = true;
			my_find_all = true;
			
			lock_update = true;
			
			Main.send_cmd("get_cars_city");
		} catch (Exception e) {
		}
		

	}

	/**
	 * Toggles the car layer and saves the choice through Main.save_param_map_cars_city, 1 for on
	 * and 0 for off. Turning the layer on redraws from the cached car_xml instead of waiting for a
	 * new message; turning it off removes the markers.
	 */
	public void bc_cars_click(View v) {
		
		try {
			
			
			if (!Main.map_cars_city_active) {
				Main.map_cars_city_active = true;
				Main.save_param_map_cars_city(1);
				
				cars_clear();
				
				set_cars_map(car_xml, false);				
			} else {
				Main.map_cars_city_active = false;
				Main.save_param_map_cars_city(0);
				
				cars_clear();
			}			
		} catch (Exception e) {
		}
		
		
		
		try {
			if (Main.map_cars_city_active) {
				if (Main.Theme_Day) {
					bc_cars.setBackgroundResource(R.drawable.b_button_active_day);
				} else {
					bc_cars.setBackgroundResource(R.drawable.b_button_active);
				}
			} else {
				if (Main.Theme_Day) {
					bc_cars.setBackgroundResource(R.drawable.title_header_day);
				} else {
					bc_cars.setBackgroundResource(R.drawable.title_header);
				}
			}
		} catch (Exception e) {
		}

	}
	
	/**
	 * Switches the labels between class names and call signs, then redraws from car_xml so the
	 * markers pick up the new label; nothing is redrawn while the car layer is off.
	 */
	public void bc_class_click(View v) {
			
				try {					
					
					if (!car_class_active) {
						car_class_active = true;
						
						if (Main.my_lang == 0) Main.show_message("Классы авто");
						if (Main.my_lang == 1) Main.show_message("Класи авто");	
						
					} else {
						car_class_active = false;
						
						if (Main.my_lang == 0) Main.show_message("Позывные");
						if (Main.my_lang == 1) Main.show_message("Позивні");						
						
					}
					
					cars_clear();					
					
					if (Main.map_cars_city_active) set_cars_map(car_xml, false);		
				
				
				} catch (Exception e) {
				}		
				
			}	
	
	/**
	 * Toggles the order layer and saves the choice; turning it on rebuilds the markers from Main's
	 * free order lists, and turning it off removes them along with their ids.
	 */
	public void bc_clients_click(View v) {
		
		try {
			
			
			if (!Main.map_clients_city_active) {
				Main.map_clients_city_active = true;
				Main.save_param_map_clients_city(1);
				
				zakaz_load();	
			} else {
				Main.map_clients_city_active = false;
				Main.save_param_map_clients_city(0);
				
				zakaz_clear();
			}			
		} catch (Exception e) {
		}
		
		
		
		try {
			if (Main.map_clients_city_active) {
				if (Main.Theme_Day) {
					bc_clients.setBackgroundResource(R.drawable.b_button_active_day);
				} else {
					bc_clients.setBackgroundResource(R.drawable.b_button_active);
				}
			} else {
				if (Main.Theme_Day) {
					bc_clients.setBackgroundResource(R.drawable.title_header_day);
				} else {
					bc_clients.setBackgroundResource(R.drawable.title_header);
				}
			}
		} catch (Exception e) {
		}

	}	
	

}
