/*
 * Tests the settings screens under Robolectric without a server. Before each test, preferences get
 * a login, server address and a three-item menu (m28, m29, m30), login_refused keeps the
 * connection idle, and a fresh Main is set up. Each test opens tuning through menu item m28 and
 * walks its sub-screens by list position. It then checks the saved preference, the static field in
 * Main, and the effect either on a new Main or on the existing one after back_to_main pauses and
 * resumes it. Media info is stubbed so players can be prepared without real files.
 */
package sss.taxi.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sss.taxi.car.TaxiTest.open;
import static sss.taxi.car.TaxiTest.open_ctl;
import static sss.taxi.car.TaxiTest.yes;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;

import java.util.Calendar;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Settings screens reached from Main's menu item m28 (no server needed: the connection stays off). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    SharedPreferences prefs;
    ActivityController<Main> main_ctl;
    Main main;

    @Before
    public void start_main() throws Exception {
        TaxiTest.reset_screens();
        // The same "settings" file the app reads, written with commit so the values are stored
        // before Main starts.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
        prefs.edit().putString("my_login", "ivan").putString("my_pass", "1111").putString("my_ip1", "127.0.0.1")
                .putString("my_menu_list", "<i0>m28</i0><i1>m29</i1><i2>m30</i2>").commit();
        Main.login_refused = true;                               // keeps the connection thread idle
        Main.player_stop();
        // Every data source reports a 200 ms duration and no preparation delay, so the players can
        // prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
        main_ctl = Robolectric.buildActivity(Main.class).setup();
        main = main_ctl.get();
    }

    void idle() {
        // Runs all pending main-looper tasks so work posted by a click finishes before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void tap(ListView list, int position) {
        list.performItemClick(null, position, 0);
        idle();
    }

    String main_title_of(String key) {
        // Reads the title Main's menu list shows for a command key, finding its row through
        // menu_now.
        return ((HashMap<?, ?>) Main.main_list.getAdapter().getItem(Main.menu_now.indexOf(key))).get("title").toString();
    }

    ActivityController<tuning> open_tuning() {
        // The row of m28 in Main's current menu opens tuning.
        tap(Main.main_list, Main.menu_now.indexOf("m28"));
        ActivityController<tuning> t = open_ctl(tuning.class);
        assertEquals(1, Main.setting_type);
        return t;
    }

    void back_to_main() {
        main_ctl.pause().resume();
        idle();
    }

    @Test
    public void font_size_and_bold_give_the_style_of_the_next_screen() {
        open_tuning();
        tap(tuning.main_list, 2);
        open(TuningFont.class);
        // Font row 4 saves font_size 5 (row index plus one); each change starts TuningFont again,
        // so open picks up the new instance.
        tap(TuningFont.font_list, 4);
        open(TuningFont.class);
        TuningFont.font_bold_checkbox.performClick();
        open(TuningFont.class);
        assertEquals(5, prefs.getInt("font_size", 0));
        assertEquals(1, prefs.getInt("font_bold", 0));
        tuning next = open_tuning().get();
        // Size 5 gives text size 18 on the next tuning title, and bold shows in that screen's
        // theme textStyle.
        assertEquals(18f, tuning.tuning_title.getTextSize(), 0.01);
        assertEquals(Typeface.BOLD, next.getTheme().obtainStyledAttributes(new int[] {android.R.attr.textStyle}).getInt(0, 0));
    }

    @Test
    public void language_changes_main_menu_and_screen_texts() {
        // Before any change both titles are the default-language texts.
        assertEquals("Налаштування", main_title_of("m28"));
        ActivityController<tuning> t = open_tuning();
        assertEquals("Налаштування", tuning.tuning_title.getText().toString());
        tap(tuning.main_list, 0);
        tuning_lang lang = open(tuning_lang.class);
        // Language row 0 changes the texts at once on this screen, then on tuning after its
        // pause/resume, then Main's menu titles after going back.
        tap(tuning_lang.lang_list, 0);
        assertEquals("Язык", tuning_lang.lang_title.getText().toString());
        lang.b_tuning_lang_back_click(null);
        t.pause().resume();
        assertEquals("Настройки", tuning.tuning_title.getText().toString());
        back_to_main();
        assertEquals("Настройки", main_title_of("m28"));
        // The default of 1 in this read means 0 can only come from the save.
        assertEquals(0, prefs.getInt("my_lang", 1));
    }

    @Test
    public void orientation_and_day_window_are_saved_and_applied() {
        open_tuning();
        tap(tuning.main_list, 3);
        tuning_screen screen = open(tuning_screen.class);
        tap(tuning_screen.screen_list, 1);
        // Orientation row 1 requests landscape at once on this screen.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        // The day window starts two hours and ends three hours from now, so the current hour is
        // outside it and the theme must be night; % 24 wraps past midnight, and 'HH:30' is saved
        // as seconds, e.g. h = 22 gives 01:30 → 3600 + 1800 = 5400.
        int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        tuning_screen.b_auto_theme_checkbox.setChecked(true);
        tuning_screen.t_theme_time_from.setText(String.format("%02d", (h + 2) % 24));
        tuning_screen.t_theme_time_to.setText(String.format("%02d:30", (h + 3) % 24));
        screen.b_tuning_screen_back_click(null);
        assertEquals(1, prefs.getInt("screen_type", 0));
        assertEquals(((h + 3) % 24) * 3600 + 1800, prefs.getInt("theme_time_to", 0));
        back_to_main();
        assertFalse(Main.Theme_Day);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        // Main's statics are reset before a new Main starts, so the night theme and landscape
        // there must come from the saved preferences.
        Main.main_theme_auto = false;
        Main.screen_type = 0;
        Main next = Robolectric.buildActivity(Main.class).setup().get();
        assertFalse(Main.Theme_Day);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, next.getRequestedOrientation());
    }

    @Test
    public void sound_pick_is_saved_for_its_order_type_and_previewed() {
        open_tuning();
        tap(tuning.main_list, 1);
        // tuning reuses its list: row 1 switches it to the sound section, then row 4 selects the
        // free-order sound (setting_sound 2).
        tap(tuning.main_list, 4);
        assertEquals(2, Main.setting_sound);
        open(tuning_sound.class);
        // Row 6 is sound 7 (index plus one); only the free-order sound changes, the new-order one
        // stays 1, and the sample plays from free_zakaz7.
        tap(tuning_sound.sound_list, 6);
        assertEquals(7, prefs.getInt("new_free_zakaz_sound", 1));
        assertEquals(7, Main.play_new_free_zakaz_id);
        assertEquals(1, Main.play_new_zakaz_id);
        assertEquals(R.raw.free_zakaz7, shadowOf(tuning_sound.mp).getSourceResId());
        Robolectric.buildActivity(Main.class).setup();
        assertEquals(7, Main.play_new_free_zakaz_id);
    }

    @Test
    public void volume_screen_saves_the_program_level_and_plays_a_sample() {
        open_tuning();
        tap(tuning.main_list, 1);
        tap(tuning.main_list, 0);
        open(tuning_volume.class);
        // Row 3 is 70 %: saved as 70 and applied as media volume 0.7.
        tap(tuning_volume.volume_list, 3);
        assertEquals(70, prefs.getInt("prog_volume_level", 100));
        assertEquals(0.7f, Main.media_volume_level, 0.001);
        assertEquals(R.raw.test_volume, shadowOf(Main.main_player).getSourceResId());
        Robolectric.buildActivity(Main.class).setup();
        assertEquals(0.7f, Main.media_volume_level, 0.001);
    }

    @Test
    public void other_and_confirm_switches_are_saved() {
        open_tuning();
        tap(tuning.main_list, 10);
        tuning_other other = open(tuning_other.class);
        // The two taps switch satellite control off, which hides gps_title_diag, and switch the
        // old map on.
        tap(tuning_other.other_list, 3);
        tap(tuning_other.other_list, 8);
        assertFalse(Main.my_satel_control);
        assertEquals(View.GONE, Main.gps_title_diag.getVisibility());
        assertEquals(1, prefs.getInt("map_old", 0));
        other.b_tuning_other_back_click(null);
        tap(tuning.main_list, 8);
        open(tuning_confirm.class);
        // Row 0 turns the take-order confirm off and row 3 the at-place confirm on; a new Main
        // must read both back.
        tap(tuning_confirm.confirm_list, 0);
        tap(tuning_confirm.confirm_list, 3);
        assertEquals(0, prefs.getInt("zakaz_bery_confirm", 1));
        assertEquals(1, prefs.getInt("zakaz_place_confirm", 0));
        Robolectric.buildActivity(Main.class).setup();
        assertFalse(Main.zakaz_bery_confirm);
        assertTrue(Main.zakaz_place_confirm);
        assertTrue(Main.map_old_active);
    }

    @Test
    public void menu_item_deleted_and_added_shows_on_main_after_back() {
        open_tuning();
        tap(tuning.main_list, 4);
        ActivityController<tuning_menu> menu_ctl = open_ctl(tuning_menu.class);
        tuning_menu menu = menu_ctl.get();
        // Deleting row 1 removes m29; added back through tuning_menu_add it goes to the end,
        // giving m28, m30, m29, in Main and in the saved string.
        tap(tuning_menu.menu_list, 1);
        yes();
        assertEquals("[m28, m30]", Main.my_menu_list.toString());
        menu.b_tuning_menu_add_click(null);
        open(tuning_menu_add.class);
        tap(tuning_menu_add.menu_add_list, tuning_menu_add.temp_cmd_list.indexOf("m29"));
        yes();
        menu_ctl.pause().resume();
        assertEquals(3, tuning_menu.menu_list.getAdapter().getCount());
        menu.onBackPressed();
        back_to_main();
        assertEquals("[m28, m30, m29]", Main.menu_now.toString());
        assertEquals("<i0>m28</i0><i1>m30</i1><i2>m29</i2>", prefs.getString("my_menu_list", ""));
    }

    @Test
    public void menu_row_tapped_deletes_its_own_item_when_a_saved_item_has_no_row() {
        // With my_account empty the list shows 2 rows for the 3 saved items; tapping row 0 must
        // delete m28, the item of that row, not m32, the first saved item.
        Main.my_account = "";
        prefs.edit().putString("my_menu_list", "<i0>m32</i0><i1>m28</i1><i2>m29</i2>").commit();
        main_ctl = Robolectric.buildActivity(Main.class).setup();
        open_tuning();
        tap(tuning.main_list, 4);
        open_ctl(tuning_menu.class);
        assertEquals(2, tuning_menu.menu_list.getAdapter().getCount());
        tap(tuning_menu.menu_list, 0);
        yes();
        assertEquals("[m32, m29]", Main.my_menu_list.toString());
    }

    @Test
    public void a_menu_emptied_on_screen_stays_empty_when_add_is_left_unused() {
        open_tuning();
        tap(tuning.main_list, 4);
        ActivityController<tuning_menu> menu_ctl = open_ctl(tuning_menu.class);
        // Three deletions of row 0 empty the list; leaving the add screen by back must add
        // nothing.
        for (int i = 0; i < 3; i++) {
            tap(tuning_menu.menu_list, 0);
            yes();
        }
        menu_ctl.get().b_tuning_menu_add_click(null);
        open(tuning_menu_add.class).b_tuning_menu_add_back_click(null);
        menu_ctl.pause().resume();
        assertEquals(0, tuning_menu.menu_list.getAdapter().getCount());
    }

    @Test
    public void vibration_off_keeps_an_order_set_to_vibrate_silent() {
        open_tuning();
        tap(tuning.main_list, 1);
        tap(tuning.main_list, 2);
        yes();
        assertEquals(0, prefs.getInt("play_vibrate", 1));
        // With vibration off, an order arriving with this new-order sound setting must not start
        // the vibrator; the second dispatch sets status 0 to end that order.
        Main.save_param_new_zakaz_sound(31);
        Main.dispatch("zakaz_info<z_id>Z1</z_id><status>1</status><summa>50</summa><info>вул. Тестова, 1</info>");
        Vibrator v = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertFalse(shadowOf(v).isVibrating());
        Main.dispatch("zakaz_info<z_id>Z1</z_id><status>0</status>");
    }

    @Test
    public void order_action_deleted_and_added_is_kept_after_back() {
        open_tuning();
        tap(tuning.main_list, 5);
        ActivityController<tuning_action> act_ctl = open_ctl(tuning_action.class);
        // 21 actions; deleting row 0 (a01) makes a02 first, and a01 then becomes the only one
        // offered for adding and goes to the end at index 20.
        assertEquals(21, tuning_action.act_list.getAdapter().getCount());
        tap(tuning_action.act_list, 0);
        yes();
        assertEquals("a02", Main.my_action_list.get(0));
        act_ctl.get().b_act_add_click(null);
        open(tuning_action_add.class);
        assertEquals("[a01]", tuning_action_add.temp_cmd_list.toString());
        tap(tuning_action_add.act_add_list, 0);
        yes();
        act_ctl.pause().resume();
        assertEquals(21, tuning_action.act_list.getAdapter().getCount());
        assertEquals("a01", Main.my_action_list.get(20));
        act_ctl.get().b_act_back_click(null);
        // A new Main and load_my_action_list read the list back from storage, with a01 still last
        // and named by its action title.
        Robolectric.buildActivity(Main.class).setup();
        Main.load_my_action_list();
        assertEquals("a01", Main.my_action_list.get(20));
        assertEquals("Налаштування", Main.action_name_list.get(Main.action_cmd_list.indexOf("a01")));
    }
}
