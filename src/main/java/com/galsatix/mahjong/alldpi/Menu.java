/*
 * Runs every menu screen of the game through one screen object whose current screen is an integer
 * menu type. init rebuilds the screen by offering the full table of item definitions to addItem,
 * which keeps only the rows of the current type, picks the caption and records the parent used by
 * back navigation; init then wraps any body text for that screen into lines. draw lays out
 * caption, optional promo image, body text and rows, and getPos repeats the same arithmetic to map
 * touches to rows, so a layout change has to be made in both. Keys and pointer move position, and
 * command turns the chosen row, or the back/select/yes/no codes, into submenu changes, setting
 * toggles, game starts or activity calls. Purchase requests are only flagged in command and
 * carried out on the next tick.
 */
package com.galsatix.mahjong.alldpi;

import android.util.Log;

import com.galsatix.mahjong.App;
import com.galsatix.mahjong.BillingHelper;
import com.galsatix.mahjong.DevtodevHelper;
import com.galsatix.mahjong.Graphics;
import com.galsatix.mahjong.Image;
import com.galsatix.mahjong.MIDlet;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

public class Menu extends ScreenObject {

  /**
   * Indices into the int[3] each row is stored as: the command the row sends, the string id of its
   * label, and the menu it belongs to.
   */
  static final int ITEM_TYPE = 0;
  static final int ITEM_IDS = 1;
  static final int ITEM_MENU_TYPE = 2;

  static final int IDS_REVIEW_QUESTION = 4096 + 256;
  static final int IDS_MAHJONGII_QUESTION = 4096 + 512;

  /**
   * Sprite tiled behind the selected row; the same nonzero test on Const.SPR_PANEL_MENU picks the
   * matching height in getItemHeight and draw, so the three have to change together.
   */
  static final int SPR_MENU_ITEM = Const.SPR_PANEL_MENU != 0 ? Const.SPR_PANEL_MENU : Const.SPR_PANEL_BOTTOM;

  /**
   * Set by commands 146 and 18 and consumed by tick, so the purchase flow starts on the next frame
   * rather than inside command handling.
   */
  static boolean NeedPurchase = false;
  /**
   * Mode and save slot that the continue prompt (menu 132) acts on; set before that prompt opens
   * and read by its caption and by its yes and no branches.
   */
  public static int gamemode = 0;
  /**
   * Current menu screen; every item definition in init is filtered against it.
   */
  int menuType;
  /**
   * menuTypeParent is where back goes; startCmd is the command whose row is pre-selected when the
   * menu opens, or -1 for the first row.
   */
  int menuTypeParent, startCmd;
  /**
   * Index of the highlighted row in items; keys, pointer and startCmd all set it, and command
   * reads the row at this index.
   */
  int position;
  String caption;
  Vector items;
  /**
   * True when rows are drawn centred instead of left-aligned, as in yes/no prompts and purchase
   * screens.
   */
  boolean questionMenu;
  Image pubImage;
  String priceText;
  String priceTextMenu;
  /**
   * Body text already wrapped to the text column; null for menus that only list rows, which draw
   * and getPos lay out differently.
   */
  String[] strings;

  Menu(int type) {
    super(SO_MENU);
    init(type, -1);
  }

  public void init(int type) {
    init(type, -1);
  }

  /**
   * Runs a purchase requested by command before the normal tick, then clears the flag so one
   * request starts one purchase.
   */
  public void tick(int timeElapsed) {
    if (Menu.NeedPurchase) {
      App.activity.doBuy();
      Menu.NeedPurchase = false;
    }
    super.tick(timeElapsed);
  }

  /**
   * Rebuilds the whole screen for the given type: rows, caption, body text and selection are
   * reset, then every definition below is offered to addItem. cmd becomes startCmd, so init(32,
   * 42) after leaving the reset prompt highlights the row that opened it.
   */
  void init(int type, int cmd) {
    menuType = type;
    startCmd = cmd;

    items = new Vector();
    caption = null;
    strings = null;

    position = 0;
    questionMenu = false;

    int ids = -1;

    // item: command, string id, menu it belongs to, parent menu
    addItem(5, 6, 123, -1);
    addItem(6, 7, 123, -1);

    // A negative command makes the row open the submenu of that number when selected; a positive
    // one is run directly by command. This main-menu row for 31 is positive, so selecting it runs
    // case 31, which may also start the tutorial.
    addItem(31, 16, 47, -1);

    // The main menu offers one of two purchase rows, -143 or -154, depending on MIDlet.isLocked();
    // RemoveUnlockButton rebuilds the main menu so the switch shows after a purchase.
    if (MIDlet.isLocked()) {
      addItem(-143, 309, 47, -1);
    } else {
      addItem(-154, 309, 47, -1);
    }
    addItem(-33, 23, 47, -1);
    addItem(-32, 22, 47, -1);

    // The purchase screens 143, 144 and 145 share the buy row 146 but return to different parents:
    // the main menu, the hint offer and the shuffle offer.
    addItem(146, 308, 143, 47);
    addItem(146, 308, 144, 134);
    addItem(146, 308, 145, 135);
    addItem(155, 324, 154, 47);

    // Row 998 has an empty label; draw shows the App.Target.GPIcon image in its place.
    addItem(114, 998, 47, -1);

    addItem(44, 34, 31, 47);
    addItem(45, 35, 31, 47);
    addItem(46, 36, 31, 47);
    addItem(118, 284, 31, 47);
    addItem(139, 303, 31, 47);
    addItem(147, 310, 31, 47);

    addItem(35, 25, 33, 47);
    addItem(36, 26, 33, 47);
    addItem(34, 24, 33, 47);
    addItem(41, 31, 33, 47);
    addItem(120, 289, 33, 47);

    addItem(113, 269, 115, 47);
    addItem(116, 278, 115, 47);

    addItem(38, 28, 32, 47);
    addItem(39, 29, 32, 47);
    addItem(40, 30, 32, 47);
    addItem(43, 32, 32, 47);
    addItem(-42, 33, 32, 47);
    addItem(-151, 320, 32, 47);

    addItem(133, 294, 151, 32);
    addItem(-48, 292, 151, 32);
    // The dice-size and tower-size rows exist only when App.Target.SizeIndex is 6 or more.
    if (App.Target.SizeIndex >= 6) {
      addItem(152, 218, 151, 32);
      addItem(153, 322, 151, 32);
    }

    // Yes/no rows for confirmation prompts; their order decides which answer is listed first and
    // so which one is selected when the prompt opens.
    addItem(6, 7, 124, 47);
    addItem(5, 6, 124, 47);
    addItem(6, 7, 11, 47);
    addItem(5, 6, 11, 47);
    addItem(6, 7, 42, 32);
    addItem(5, 6, 42, 32);
    addItem(6, 7, 48, 151);
    addItem(5, 6, 48, 151);

    //language
    for (int lang = 0; lang < Target.LANGS_COUNT; lang++) {
      addItem(lang + 60, lang, 43, 32);
    }

    // Pause menu rows: 30 resumes, -12 opens the restart prompt, -125 and -126 open menus with the
    // same rows as 32 and 33, and -47 goes to the main menu.
    addItem(30, 20, 127, -1);
    addItem(-12, 13, 127, -1);
    addItem(-125, 22, 127, -1);
    addItem(-126, 23, 127, -1);
    addItem(-47, 37, 127, -1);

    addItem(6, 7, 12, 127);
    addItem(5, 6, 12, 127);

    addItem(35, 25, 126, 127);
    addItem(36, 26, 126, 127);
    addItem(131, 24, 126, 127);
    addItem(120, 289, 126, 127);

    addItem(38, 28, 125, 127);
    addItem(39, 29, 125, 127);
    addItem(40, 30, 125, 127);

    // Menu 108 answers: 5 opens the review, 2 goes back, 6 declines; the 108 branches in command
    // decide how winCount changes.
    addItem(5, 267, 108, -1);
    addItem(2, 266, 108, -1);
    addItem(6, 268, 108, -1);

    addItem(5, 6, 119, -1);
    addItem(6, 7, 119, -1);

    addItem(5, 6, 109, -1);
    addItem(6, 7, 109, -1);

    addItem(5, 6, 132, 31);
    addItem(6, 7, 132, 31);

    // With crosspromo enabled the reward offers show an install row (150) instead of a back row;
    // the watch-video row 136 is added in both cases.
    if (App.rewardedCrosspromoEnabled()) {
      addItem(150, 319, 134, -1);
      addItem(150, 319, 135, -1);
    }

    if (!App.rewardedCrosspromoEnabled()) {
      addItem(2, 2, 134, -1);
      addItem(2, 2, 135, -1);
    }

    addItem(136, 299, 134, -1);
    addItem(136, 299, 135, -1);

    // The unlock rows on the hint and shuffle offers appear only while locked.
    if (MIDlet.isLocked()) {
      addItem(-144, 309, 134, -1);
    }

    if (MIDlet.isLocked()) {
      addItem(-145, 309, 135, -1);
    }

    addItem(136, 302, 137, -1);
    addItem(2, 2, 137, -1);

    // Menu 156 has a single row whose command 157 shows the consent form and returns to the main
    // menu.
    addItem(157, 1, 156, -1);

    // Menu 140: 141 opens the privacy policy, 142 records acceptance, starts ads and goes to the
    // main menu.
    addItem(141, 306, 140, -1);
    addItem(142, 305, 140, -1);

    //---------------------------------------------------------------------------
    show();

    // Menus whose body is one stored string only get its id here; the ids >= 0 step further down
    // wraps it.
    if (type == 11) ids = 243;
    if (type == 12) ids = 244;
    if (type == 42) ids = 245;
    if (type == 48) ids = 256 + 37;

    if (type == 124) ids = 246;

    if (type == 123) ids = 247;

    if (type == 137) ids = 256 + 44;

    // Purchase screens put the price from BillingHelper into string 256+51. The wrap width is the
    // screen width minus the left offset and twice the text offset, e.g. 720 - 100 - 2*20 = 580
    // pixels; every split in this class uses that width.
    if (type == 143
      || type == 144
      || type == 145) {
      Strings.addParam(BillingHelper.getPrices(0));
      text_original = Strings.format(256 + 51);

      strings = Common.splitString(text_original, CoolFont.SUBSCRIPTION, Screen.getWidth() - App.Target.MENU_ITEMS_X_OFFSET - App.Target.MENU_ITEMS_X_TEXT_OFFSET * 2, null);
    }

//-------------------------------------------------------------------
    if (type == 108) {
      // The addParam calls must come before Strings.format, in the order the format string uses
      // them.
      Strings.addParam("Mahjong");
      Strings.addParam("Google Play");

      text_original = Strings.format(256 + 7);
      strings = Common.splitString(text_original, CoolFont.MENU, Screen.getWidth() - App.Target.MENU_ITEMS_X_OFFSET - App.Target.MENU_ITEMS_X_TEXT_OFFSET * 2, null);
    }

    // Hint reward offer: the item name and configured reward count fill string 256+41. With
    // crosspromo enabled two promo strings go above it and the CROSSPROMO font is used; otherwise
    // a line with the daily free count is appended.
    if (type == 134) {
      Strings.addParam(Strings.get(17));
      Strings.addParam(App.tagManager_getLong("rewarded_ads_hints_reward") + "");
      text_original = Strings.format(256 + 41);

      if (App.rewardedCrosspromoEnabled()) {
        String text2 = Strings.get(256 + 62);
        text_original = Strings.get(256 + 61) + "\n" + text2 + "\n" + text_original;
        strings = Common.splitString(text_original, CoolFont.CROSSPROMO, Screen.getWidth() - App.Target.MENU_ITEMS_X_OFFSET - App.Target.MENU_ITEMS_X_TEXT_OFFSET * 2, null);
      } else {
        Strings.addParam(App.tagManager_getLong("rewarded_ads_free_hints_daily") + "");
        text_original = text_original + "\n" + Strings.format(256 + 42);
        strings = Common.splitString(text_original, CoolFont.MENU, Screen.getWidth() - App.Target.MENU_ITEMS_X_OFFSET - App.Target.MENU_ITEMS_X_TEXT_OFFSET * 2, null);
      }
    }

    // Same as the hint offer above, with the shuffle name and the shuffle counts.
    if (type == 135) {
      Strings.addParam(Strings.get(15));
      Strings.addParam(App.tagManager_getLong("rewarded_ads_shuffles_reward") + "");
      text_original = Strings.format(256 + 41);

      if (App.rewardedCrosspromoEnabled()) {
        String text2 = Strings.get(256 + 62);
        text_original = Strings.get(256 + 61) + "\n" + text2 + "\n" + text_original;
        strings = Common.splitString(text_original, CoolFont.CROSSPROMO, Screen.getWidth() - App.Target.MENU_ITEMS_X_OFFSET - App.Target.MENU_ITEMS_X_TEXT_OFFSET * 2, null);
      } else {
        Strings.addParam(App.tagManager_getLong("rewarded_ads_free_shuffles_daily") + "");
        text_original = text_original + "\n" + Strings.format(256 + 42);
        strings = Common.splitString(text_original, CoolFont.MENU, Screen.getWidth() - App.Target.MENU_ITEMS_X_OFFSET - App.Target.MENU_ITEMS_X_TEXT_OFFSET * 2, null);
      }
    }

    if (type == 119) {
      text_original = Strings.get(256 + 60);
      strings = Common.splitString(text_original, CoolFont.CROSSPROMO, Screen.getWidth() - App.Target.MENU_ITEMS_X_OFFSET - App.Target.MENU_ITEMS_X_TEXT_OFFSET * 2, null);
    }

    if (type == 154) {
      text_original = Strings.get(256 + 67);
      strings = Common.splitString(text_original, CoolFont.SUBSCRIPTION_2, Screen.getWidth() - App.Target.MENU_ITEMS_X_OFFSET - App.Target.MENU_ITEMS_X_TEXT_OFFSET * 2, null);
    }

    if (type == 109) {
      Strings.addParam(App.PromoFinalTowerText);
      text_original = Strings.format(256 + 20);

      strings = Common.splitString(text_original, CoolFont.MENU, Screen.getWidth() - App.Target.MENU_ITEMS_X_OFFSET - App.Target.MENU_ITEMS_X_TEXT_OFFSET * 2, null);
    }

//-------------------------------------------------------------
    if (type == 34 || type == 131) {
      try {
        Strings.addParam(App.activity.getPackageManager().getPackageInfo(App.activity.getPackageName(), 0).versionName);
      } catch (Exception e) {
        e.printStackTrace();
      }
      Strings.addParam(Strings.get(CoolFont.TEXT.stringWidth(Strings.get(46)) <= Screen.getWidth() - (App.Target.MENU_ITEMS_X_OFFSET + App.Target.MENU_ITEMS_X_TEXT_OFFSET * 2) ? 46 : 47));
      text_original = Strings.format(45);

      strings = Common.splitString(text_original, CoolFont.MENU, Screen.getWidth() - App.Target.MENU_ITEMS_X_OFFSET - App.Target.MENU_ITEMS_X_TEXT_OFFSET * 2, null);
    }

    // Vertical is set here; draw re-wraps the text whenever it differs from App.Vertical and then
    // copies App.Vertical into it.
    if (type == 140) {
      Vertical = true;
      text_original = Strings.get(256 + 48);
      strings = Common.splitString(text_original, CoolFont.SUBSCRIPTION, Screen.getWidth() - App.Target.MENU_ITEMS_X_OFFSET - App.Target.MENU_ITEMS_X_TEXT_OFFSET * 2, null);
    }

    if (type == 156) {
      Vertical = true;
      text_original = Strings.get(256 + 70);
      strings = Common.splitString(text_original, CoolFont.SUBSCRIPTION_2,
          Screen.getWidth() - App.Target.MENU_ITEMS_X_OFFSET - App.Target.MENU_ITEMS_X_TEXT_OFFSET * 2, null);
    }

    // The continue prompt takes its caption from gamemode in addItem and its body from string
    // 256+35.
    if (type == 132) {
      ids = 256 + 35;
    }

    if (ids >= 0) {
      text_original = Strings.get(ids);
      strings = Common.splitString(text_original, CoolFont.MENU, Screen.getWidth() - App.Target.MENU_ITEMS_X_OFFSET - App.Target.MENU_ITEMS_X_TEXT_OFFSET * 2, null);
    }

    // Opening the main menu with the tutorial flag set, when App.tutorialFromLaunch() also holds,
    // hides the menu and starts the tutorial from its first entry.
    if (type == 47 && Settings.hasFlag(Settings.TUTORIAL) && App.tutorialFromLaunch())//start TUTORIAL
    {
      visible = false;
      game.TutorialEntry = 0;
      game.startTutorial();
    }
  }

  /**
   * Called once per definition by init; most calls add nothing. Each call also re-evaluates the
   * caption: either a fixed one from the chain below, or the label of the definition whose
   * command, ignoring sign, equals the current menu. In menu 33 the main-menu row addItem(-33, 23,
   * 47, -1) supplies Strings.get(23).
   */
  void addItem(int type, int ids, int menuType, int menuTypeParent) {
    // The row for command 139 is dropped unless the current calendar year lies in the range
    // checked here, whose upper bound is Settings.DailyMaxYear.
    if (type == 139) {
      Calendar calendar = new GregorianCalendar();
      if (!(calendar.get(Calendar.YEAR) >= 2019 &&
        calendar.get(Calendar.YEAR) <= Settings.DailyMaxYear)) {
        return;
      }
    }

    if (this.menuType == 47) caption = null; else
    if (this.menuType == 108) caption = null; else
    if (this.menuType == 119) caption = null; else
    if (this.menuType == 109) caption = null; else
    if (this.menuType == 47) caption = null; else
    if (this.menuType == 124) caption = Strings.get(21);  else
    if (this.menuType == 127) caption = Strings.get(38); else
    if (this.menuType == 11) caption = Strings.get(12);   else
    if (this.menuType == 34) caption = Strings.get(24);   else
    if (App.rewardedCrosspromoEnabled() && (this.menuType == 134 || this.menuType == 135)) caption = null; else
    if (this.menuType == 132) {
      // The continue prompt caption follows the mode it asks about; for a gamemode not listed here
      // caption stays null, as init left it.
      switch (Menu.gamemode) {
        case 0:
          caption = Strings.get(34);
          break;
        case 1:
          caption = Strings.get(35);
          break;
        case 2:
          caption = Strings.get(36);
          break;
        case 8:
          caption = Strings.get(256 + 28);
          break;
      }
    } else if (this.menuType == Math.abs(type)) caption = Strings.get(ids);

    // Only definitions belonging to the current menu become rows.
    if (menuType == this.menuType) {
      // One yes/no or watch-video row, or being a purchase screen, makes the whole menu centred.
      if (type == 5 || type == 6 || type == 130 || type == 136) {
        questionMenu = true;
      }

      if (this.menuType == 143
        || this.menuType == 145
        || this.menuType == 144
        || this.menuType == 154) {
        questionMenu = true;
      }

      int[] item = new int[3];

      item[ITEM_TYPE] = type;
      item[ITEM_IDS] = ids;
      item[ITEM_MENU_TYPE] = menuType;

      // Each kept row overwrites the parent; the definitions for a given menu all give the same
      // parent, so the last one stands for all.
      this.menuTypeParent = menuTypeParent;

      // Pre-selects the row matching startCmd regardless of sign, so init(43, 62) highlights the
      // row of language 2.
      if (startCmd == Math.abs(type)) position = items.size();

      items.addElement(item);
    }
  }

  /**
   * Brings the open purchase-related screen in line with the new state: the main menu and its
   * offer become a fresh main menu, the hint offer becomes the pause menu, and a visible shuffle
   * offer closes and shuffles, restarting the game when game.shuffle() returns false. The hint and
   * shuffle branches log a rewarded-ad event with outcome purchase.
   */
  public void RemoveUnlockButton() {
    if (this.menuType == 47 || this.menuType == 143) {
      init(47, -1);//main menu
    }

    if (this.menuType == 134 || this.menuType == 144) {
      if (App.dtdHelper != null) {
        App.dtdHelper.logVideoAdsStarted(DevtodevHelper.AdType.REWARDED, "video_hint", "purchase", "hint");
      }
      init(127, -1);
    }

    if ((this.menuType == 145 || this.menuType == 135) && visible) {
      if (App.dtdHelper != null) {
        App.dtdHelper.logVideoAdsStarted(DevtodevHelper.AdType.REWARDED, "video_shuffle", "purchase", "shuffle");
      }
      visible = false;
      if (!game.shuffle()) game.restart();
      game.visible = true;
      Game.paused = false;
    }
  }

  /**
   * Lays out top to bottom: background, caption, optional promo image, wrapped body text, rows,
   * and on purchase screens a small-print block. getPos must reproduce every offset here for
   * touches to land on the drawn rows.
   */
  public void draw(Graphics gr) {
    drawMenuBackground(gr);
    int topY = drawCaption(gr, caption);

    if (this.menuType == 109 ||
      this.menuType == 119 ||
      (App.rewardedCrosspromoEnabled()
        && (this.menuType == 134 || this.menuType == 135))) {
      // The promo image is centred over the area right of MENU_ITEMS_X_OFFSET; for the reward
      // offers it comes from App.rpHelper, which is also told on every draw that the promo was
      // shown.
      int promoImage = App.Target.promo_image;

      if (this.menuType == 134 || this.menuType == 135) {
        promoImage = App.rpHelper.getImage();
        App.rpHelper.promoShown();
      }

      gr.drawImage(Images.get(promoImage),
        App.Target.MENU_ITEMS_X_OFFSET + (Screen.getWidth()-App.Target.MENU_ITEMS_X_OFFSET)/2,
        topY, Graphics.HCENTER | Graphics.TOP);
      topY += Images.get(promoImage).getHeight();

      // Labels the promo as an ad in the top-right corner.
      CoolFont.TEXT.drawString(gr, "AD ", Screen.getWidth(), 0, Graphics.RIGHT | Graphics.TOP);
    }

    // Height left between the caption or promo bottom and the soft buttons.
    int listheight = Screen.getHeight() - softButtons.getHeight() - topY;

    int itemHeight = getItemHeight();
    int itemsHeight = items.size() * itemHeight;

    // Without body text the rows are centred below topY; e.g. screen 800, topY 100, itemHeight 62
    // and three rows give (800-100-62-186)/2 = 226, so listY is 326 and the half row added later
    // puts the first row centre at 357.
    int posY = (Screen.getHeight() - topY - itemHeight - itemsHeight) / 2;
    int listY = topY + posY;
    int listX = App.Target.MENU_ITEMS_X_OFFSET + (Screen.getWidth()-App.Target.MENU_ITEMS_X_OFFSET)/2;

    gr.setColor(0xFFFFFF);

    if (strings != null) {

      // re-split the text after an orientation change
      if (App.Vertical != Vertical) {
        // Each menu is re-wrapped with the font init first wrapped it with, since the screen width
        // changes with orientation; the crosspromo layouts also hand their promo image to
        // Images._free.
        if (this.menuType == 154) {
          strings = Common.splitString(text_original, CoolFont.SUBSCRIPTION_2,
            Screen.getWidth() - App.Target.MENU_ITEMS_X_OFFSET - App.Target.MENU_ITEMS_X_TEXT_OFFSET * 2, null);
        } else if (this.menuType == 156) {
          strings = Common.splitString(text_original, CoolFont.SUBSCRIPTION_2,
            Screen.getWidth() - App.Target.MENU_ITEMS_X_OFFSET - App.Target.MENU_ITEMS_X_TEXT_OFFSET * 2, null);
        } else if (this.menuType == 140 || this.menuType == 143 || this.menuType == 144 || this.menuType == 145) {
          strings = Common.splitString(text_original, CoolFont.SUBSCRIPTION,
            Screen.getWidth() - App.Target.MENU_ITEMS_X_OFFSET - App.Target.MENU_ITEMS_X_TEXT_OFFSET * 2, null);
        } else if (this.menuType == 119
          || (App.rewardedCrosspromoEnabled()
            && (this.menuType == 134 || this.menuType == 135))) {
          strings = Common.splitString(text_original, CoolFont.CROSSPROMO, Screen.getWidth() - App.Target.MENU_ITEMS_X_OFFSET - App.Target.MENU_ITEMS_X_TEXT_OFFSET * 2, null);
          int promoImage = App.Target.promo_image;

          if (this.menuType == 134 || this.menuType == 135) {
            promoImage = App.rpHelper.getImage();
          }

          Images._free(promoImage);
        } else {
          strings = Common.splitString(text_original, CoolFont.MENU, Screen.getWidth() - App.Target.MENU_ITEMS_X_OFFSET - App.Target.MENU_ITEMS_X_TEXT_OFFSET * 2, null);
        }
        Vertical = App.Vertical;
      }

      // Text height for centring counts MENU lines, except menu 156, which counts SUBSCRIPTION_2
      // lines; getPos uses the same rule.
      int h = strings.length * CoolFont.MENU.getHeight();

      if (this.menuType == 156) {
        h = strings.length * CoolFont.SUBSCRIPTION_2.getHeight();
      }

      // Centres text and rows together in listheight, less half a row: with listheight 600, three
      // rows of 62 and four 30-pixel lines, (600-186-120-31)/2 = 131.
      posY = (listheight - itemsHeight - h) - itemHeight / 2;
      posY /= 2;

      // Purchase screens and crosspromo reward offers place the text right under topY instead.
      if (this.menuType == 143 ||
        this.menuType == 144 ||
        this.menuType == 145 ||
        this.menuType == 154) {
        posY = 0;
      } else if (App.rewardedCrosspromoEnabled()
        && (this.menuType == 134 || this.menuType == 135)) {
        posY = 0;
      }

      int textY = topY + posY;


      // Each layout draws with its own font and steps by that font's height, except 140, which
      // draws SUBSCRIPTION text but steps by MENU height; getPos advances past the text by the
      // same per-menu heights.
      if (this.menuType == 143 ||
        this.menuType == 144 ||
        this.menuType == 145) {
        for (int i = 0; i < strings.length; i++) {
          CoolFont.SUBSCRIPTION.drawString(gr, strings[i], listX, textY, Graphics.HCENTER | Graphics.TOP);
          textY += CoolFont.SUBSCRIPTION.getHeight();
        }
      } else if (this.menuType == 119
        || (App.rewardedCrosspromoEnabled()
          && (this.menuType == 134 || this.menuType == 135))) {
        for (int i = 0; i < strings.length; i++) {
          CoolFont.CROSSPROMO.drawString(gr, strings[i], listX, textY, Graphics.HCENTER | Graphics.TOP);
          textY += CoolFont.CROSSPROMO.getHeight();
        }
      } else if (this.menuType == 154) {
        for (int i = 0; i < strings.length; i++) {
          CoolFont.SUBSCRIPTION_2.drawString(gr, strings[i], listX, textY, Graphics.HCENTER | Graphics.TOP);
          textY += CoolFont.SUBSCRIPTION_2.getHeight();
        }
      } else if (this.menuType == 140) {
        for (int i = 0; i < strings.length; i++) {
          CoolFont.SUBSCRIPTION.drawString(gr, strings[i], listX, textY, Graphics.HCENTER | Graphics.TOP);
          textY += CoolFont.MENU.getHeight();
        }
      } else if (this.menuType == 156) {
        for (int i = 0; i < strings.length; i++) {
          CoolFont.SUBSCRIPTION_2.drawString(gr, strings[i], listX, textY, Graphics.HCENTER | Graphics.TOP);
          textY += CoolFont.SUBSCRIPTION_2.getHeight();
        }
      } else {
        for (int i = 0; i < strings.length; i++) {
          CoolFont.MENU.drawString(gr, strings[i], listX, textY, Graphics.HCENTER | Graphics.TOP);
          textY += CoolFont.MENU.getHeight();
        }
      }

      // The list starts half an item below the last text line; centring each row adds another half. The
      // result is a full item height of gap between the text and the first row centre.
      listY = textY + itemHeight / 2;
    }

    // Moves from the row top to its centre, since rows are drawn VCENTER.
    listY += itemHeight / 2;

    // Purchase screens and crosspromo reward offers pull the rows up by a third of a row; getPos
    // applies the same shift.
    if (this.menuType == 143 ||
        this.menuType == 144 ||
        this.menuType == 145) {
      listY -= itemHeight / 3;
    } else if (App.rewardedCrosspromoEnabled()
      && (this.menuType == 134 || this.menuType == 135)) {
      listY -= itemHeight / 3;
    }

    for (int i = 0; i < items.size(); i++) {
      int[] item = (int[]) items.elementAt(i);

      // Highlight bar: the panel sprite tiled from MENU_ITEMS_X_OFFSET to the right edge, its
      // height centred on the row centre.
      if (i == position) {
        int h = Const.SPR_PANEL_MENU != 0 ? App.Target.SPR_PANEL_MENU_HEIGHT : App.Target.SPR_PANEL_BOTTOM_HEIGHT;

        Common.repeateSpr(gr, SPR_MENU_ITEM, App.Target.MENU_ITEMS_X_OFFSET, listY - h / 2, Screen.getWidth() - App.Target.MENU_ITEMS_X_OFFSET, h);
      }

      if (item[1] == 998) {
        Image icon = Images.get(App.Target.GPIcon);
        gr.drawImage(icon, App.Target.MENU_ITEMS_X_OFFSET + App.Target.MENU_ITEMS_X_TEXT_OFFSET, listY, Graphics.VCENTER | Graphics.LEFT);
      }

      // Question menus centre the label; others start it at MENU_ITEMS_X_OFFSET +
      // MENU_ITEMS_X_TEXT_OFFSET.
      if (questionMenu) {
        CoolFont.MENU.drawString(gr, getItemText(item), listX, listY, Graphics.HCENTER | Graphics.VCENTER);
      } else {
        CoolFont.MENU.drawString(gr, getItemText(item), App.Target.MENU_ITEMS_X_OFFSET + App.Target.MENU_ITEMS_X_TEXT_OFFSET, listY, Graphics.VCENTER | Graphics.LEFT);
      }

      listY += itemHeight;
    }

    // Only the purchase screens 143, 144 and 145 get small print below the rows.
    if(this.menuType != 143 &&
        this.menuType != 144 &&
        this.menuType != 145)
      return;

    // After the loop listY is the centre of the slot past the last row, so half a row back is the
    // last row's bottom edge; the small print is centred between there and the top of the soft
    // buttons.
    listY -= itemHeight / 2;

    String[] smallStrings = Common.splitString(Strings.get(256 + 67), CoolFont.SMALL, Screen.getWidth() - App.Target.MENU_ITEMS_X_OFFSET - App.Target.MENU_ITEMS_X_TEXT_OFFSET * 2, null);

    CoolFont.SMALL.drawStrings(gr, smallStrings, listX, (listY+Screen.getHeight()-softButtons.getHeight())/2, Graphics.HCENTER | Graphics.VCENTER);
  }

  /**
   * Panel sprite height plus 2, capped at an eighth of the screen above the bottom panel, and cut
   * to 90% in the language menu. Example: sprite 60, screen 800, bottom panel 80 gives min(62, 90)
   * = 62, or 62*90/100 = 55 for languages.
   */
  private int getItemHeight() {
    int itemHeight = Const.SPR_PANEL_MENU != 0 ? App.Target.SPR_PANEL_MENU_HEIGHT : App.Target.SPR_PANEL_BOTTOM_HEIGHT;
    itemHeight += 2;

    itemHeight = Math.min(itemHeight, (Screen.getHeight() - App.Target.SPR_PANEL_BOTTOM_HEIGHT) / 8);

    if (menuType == 43) {
      itemHeight = itemHeight * 90 / 100;
    }

    return itemHeight;
  }

  /**
   * Builds a row label: language rows show the language name for their string id, ids 999, 998 and
   * 997 get special labels, other ids come from Strings. Toggle rows then get ": " plus string 41
   * or 42 by their current setting, the tower-size row gets height x width, and the dice row fills
   * its ^1 placeholder.
   */
  String getItemText(int[] item) {
    String text;

    int type = item[0];

    if (type >= 60 && type <= 68) {
      return Strings.getLangName(item[ITEM_IDS]);
    }

    if (item[1] == 999) {
      text = App.PromoText;
    } else if (item[1] == 998) {
      text = "";
    } else if (item[1] == 997) {
      text = "Multiplayer";
    } else {
      text = Strings.get(item[1]);
    }

    if (type == 38) {
      text += ": " + Strings.get(Settings.hasFlag(Settings.SOUND) ? 41 : 42);
    }

    if (type == 39) {
      text += ": " + Strings.get(Settings.hasFlag(Settings.HIGHLIGHT) ? 41 : 42);
    }

    if (type == 40) {
      text += ": " + Strings.get(Settings.hasFlag(Settings.ANIMATION) ? 41 : 42);
    }

    if (type == 133) {
      text += ": " + Strings.get(App.Autorotation ? 41 : 42);
    }

    if (type == 153) {
      text += ": " + Game.getLevelHeight() + " x " + Game.getLevelWidth();
    }
    if (type == 152) {
      text = text.replace("^1", Strings.get(Settings.useBigDice ? 256 + 65 : 34));
    }

    return text;
  }

  /**
   * Handles the navigation codes (2 back, 3 select, 5 yes, 6 no) as well as row commands, which
   * case 3 re-dispatches here. Several branches call command(2) or command(6) recursively, so what
   * they do depends on menuType at that moment.
   */
  public boolean command(int cmd) {
    int[] item = (int[]) items.elementAt(position);

    switch (cmd) {
      case 2://back
        // Menus shown over a running game close and resume it; 108 zeroes the win counter on the
        // way, 119 records the crosspromo as shown, and the reward offers log a cancelled ad.
        if (this.menuType == 127
          || this.menuType == 108
          || this.menuType == 109
          || this.menuType == 119
          || this.menuType == 134
          || this.menuType == 135
          || this.menuType == 137) {
          if (this.menuType == 108) {
            Settings.winCount = 0;
          }

          if (this.menuType == 119) {
            Settings.crossPromoShown();
          }

          if (this.menuType == 134 && App.dtdHelper != null) {
            App.dtdHelper.logVideoAdsStarted(DevtodevHelper.AdType.REWARDED, "video_hint", "cancel", "hint");
          }
          if (this.menuType == 135 && App.dtdHelper != null) {
            App.dtdHelper.logVideoAdsStarted(DevtodevHelper.AdType.REWARDED, "video_shuffle", "cancel", "shuffle");
          }

          hide();
          game.continueGame();
        } else if (this.menuType == 123) {
          menu.init(47, -1);//main menu
        } else if (this.menuType == 124) {
          menu.init(47, 31);//main menu
        } else if (this.menuType == 47) {
          init(11, -1);//exit confirm
        } else if (menuTypeParent > -1) {
          init(menuTypeParent, menuType);
        }
        break;

      case 3://select the current item
        // A negative command opens that submenu. Menu 31 opens with the row of the current
        // Game.mode highlighted: mode 1 gives startCmd 45, the second mode row; a mode with no row
        // of that number leaves the first row selected.
        if (item != null && item[0] < 0) {
          // negative item type opens the submenu of that type
          if (Math.abs(item[0]) == 31) {
            init(31, Game.mode + 44);
          } else {
            // Leaving the pause menu for the main menu logs the level as finished with reason
            // pause.
            if (this.menuType == 127 && -item[0] == 47) {
              Log.i("Mahjong", "Game Pause");
              if (App.dtdHelper != null) {
                App.dtdHelper.logLevelFinish(game.getGameMode(), "pause", game.getProgressPercent());
              }
            }

            init(-item[0], -1);
          }
          return true;
        }

        // Positive commands run through this switch as if sent directly, so a yes/no row (5 or 6)
        // lands in the yes/no cases; a row with command 3 would re-enter this case and is skipped.
        if (item != null && item[0] != 3) {
          return command(item[0]);
        }
        break;

      case 5://yes
        // Yes on the sound prompt turns sound on, plays the sample and shows the main menu.
        if (this.menuType == 123) {
          Settings.setFlag(Settings.SOUND);
          Sounds.play(Target.SND_SOUND);
          menu.init(47, -1);//main menu
        } else if (this.menuType == 11) {
          Screen.kill();
        } else if (this.menuType == 48) {
          Settings.eraseGameSave(8);
          command(2);
        } else if (this.menuType == 42) {
          Settings.resetGame();

          game.hide();
          Game.level = 0;
          Game.mode = 0;
          game.state = 0;
          Settings.save();

          Settings.eraseGameSave(0);
          Settings.eraseGameSave(2);
          Settings.eraseGameSave(1);
          Settings.eraseGameSave(8);
          Settings.eraseGameSave(9);
          command(2);
        } else if (this.menuType == 12) {
          if (Game.mode == 10) {
            game.startPuzzle(Game.puzzle_number);
          } else {
            game.restart();
          }

          if (App.dtdHelper != null) {
            App.dtdHelper.restartGame(game.getGameMode());
          }

          visible = false;
          game.visible = true;
        } else if (this.menuType == 124) {
          game.state = 0;
          menu.init(31, -1);
        } else if (this.menuType == 108) {
          App.getActivity().openReview();
          command(6);
        } else if (this.menuType == 109) {
          App.getActivity().openFinalTowerPromo();
          command(6);
        } else if (this.menuType == 119) {
          App.getActivity().openMarket(
            "com.galsatix.mahjongvillage.google.free", "cross_m1");
          command(6);
        } else if (this.menuType == 132) {
          visible = false;

          if (gamemode == 8 && !Settings.gameSaveExists(8)) {
            game.startEndless();
            hide();
            if (App.dtdHelper != null) {
              App.dtdHelper.logLevelStart(DevtodevHelper.GameMode.ENDLESS);
            }
            return true;
          }
          Settings.load_game(gamemode);
          game.continueGame();
          if (App.dtdHelper != null) {
            App.dtdHelper.logLevelStart(game.getGameMode());
          }
        }
        break;

      case 6://no
        // command(2) zeroes winCount in menu 108, so the value is kept first and restored plus
        // one, e.g. 3 becomes 4.
        if (this.menuType == 108) {
          long wincount = Settings.winCount;
          command(2);
          Settings.winCount = wincount + 1;
          break;
        } else if (this.menuType == 119) {
          command(2);
          break;
        } else if (this.menuType == 132) {
          if (App.dtdHelper != null) {
            Settings.load_game(gamemode);
            App.dtdHelper.logLevelFinish(game.getGameMode(), "leave", game.getProgressPercent());
          }
          game.state = 0;

          if (gamemode == 8) {
            Game.endless_tower_number = 0;
          }
          Settings.eraseGameSave(gamemode);
          game.startSelectLevel(gamemode);
          hide();
          break;
        }
        // Other menus treat No as Back.
        return command(2);

      case 30:
        visible = false;
        game.continueGame();
        break;

      case 31:
        init(31, -1);

        // With the tutorial flag still set, choosing the mode menu goes into the tutorial instead.
        if (Settings.hasFlag(Settings.TUTORIAL)) {
          visible = false;
          game.TutorialEntry = 0;
          game.startTutorial();
        }
        break;

      case 141:
        App.openPrivacy();
        break;

      case 142:
        App.activity.privacyPolicyChecked();
        App.activity.startAds();
        init(47, -1);
        break;

      // Purchases are only flagged here; tick starts them.
      case 146:
        NeedPurchase = true;
        break;

      case 147:
        // Shows a message once Game.puzzle_number reaches Puzzles.getMaxLevel(), otherwise starts
        // the current puzzle in mode 10.
        if (Game.puzzle_number >= Puzzles.getMaxLevel()) {
          Text.init(Strings.get(310), Strings.get(313));
        } else {
          gamemode = 10;
          game.startPuzzle(Game.puzzle_number);
          hide();
          if (App.dtdHelper != null) {
            App.dtdHelper.logLevelStart(game.getGameMode());
          }
        }
        break;

      case 152:
        Settings.useBigDice = !Settings.useBigDice;
        Sprites.setupDiceScale();
        break;

      case 153:
        Settings.switchTowerSize();
        break;

      case 11://Exit
        Screen.kill();
        break;

      case 18:
        Menu.NeedPurchase = true;
        break;

      case 38://sound
        Settings.xorFlag(Settings.SOUND);
        Sounds.play(Target.SND_SOUND);
        Settings.save();
        break;

      case 39:
        Settings.xorFlag(Settings.HIGHLIGHT);
        Settings.save();
        break;

      case 40:
        Settings.xorFlag(Settings.ANIMATION);
        Settings.save();
        break;

      case 41://tutorial
        visible = false;
        game.TutorialEntry = 1;
        game.startTutorial();
        break;

      case 116:
        App.activity.showAchievements();
        break;

      //===================================================================
      case 118://start Endless
      {
        // Endless resumes the slot-8 save when one exists, otherwise starts a new tower; both
        // paths log a level start.
        gamemode = 8;

        if (!Settings.gameSaveExists(8)) {
          game.startEndless();
          hide();
          if (App.dtdHelper != null) {
            App.dtdHelper.logLevelStart(game.getGameMode());
          }
        } else {
          Settings.load_game(gamemode);
          game.continueGame();
          hide();
          if (App.dtdHelper != null) {
            App.dtdHelper.logLevelStart(game.getGameMode());
          }
        }
      }
      break;

      case 120:
        App.activity.contact_us();
        break;

      case 133:
        App.changeAutoRotation();
        break;

      case 139:
        // Mode 9 goes to level selection when there is no save or no month is selected, otherwise
        // to the continue prompt.
        if (!Settings.gameSaveExists(9) || Game.selected_month < 0) {
          game.startSelectLevel(9);
          hide();
        } else {
          gamemode = 9;
          init(132, -1);
        }
        break;

      case 155:
        App.activity.openSubscriptionManager();
        break;

      case 34:
      case 131:
        try {
          Strings.addParam(App.activity.getPackageManager().getPackageInfo(App.activity.getPackageName(), 0).versionName);
        } catch (Exception e) {
          e.printStackTrace();
        }
        Strings.addParam(Strings.get(CoolFont.TEXT.stringWidth(Strings.get(46)) <= Screen.getWidth() - (App.Target.MENU_ITEMS_X_OFFSET + App.Target.MENU_ITEMS_X_TEXT_OFFSET * 2) ? 46 : 47));
        Text.init(Strings.get(24), Strings.format(45));
        break;

      case 35: {
        Text.init(Strings.get(25), Strings.get(40 + 3));
        break;
      }

      case 36: {
        Text.init(Strings.get(26), Strings.get(40 + 4));
        break;
      }

      case 43:
        // Opens the language menu on the current language's row.
        init(43, 60 + Settings.language);
        break;

      //===================================================================
      case 44:
      case 45:
      case 46:
      {
        // Rows 44, 45 and 46 map to modes 0, 1 and 2; an existing save leads to the continue
        // prompt instead of level selection.
        int mode = cmd - 44;

        if (!Settings.gameSaveExists(mode)) {
          game.startSelectLevel(mode);
          hide();
        } else {
          gamemode = mode;
          init(132, -1);
        }
      }
      break;

      case 112:
        App.openPromoApp();
        break;

      case 113:
        App.activity.showLeaderboards();
        break;

      case 114:
        // Menu 115 needs a signed-in user; otherwise sign-in starts and showMenu is set on the
        // activity.
        if (App.activity.isSignedIn()) {
          init(115, -1);
        } else {
          App.activity.showMenu = true;
          App.activity.startSignIn();
        }
        break;

      case 51:
        App.getActivity().openMoreGames();
        break;

      case 136:
      {
        // Without network only a message is shown. If no video is loaded the reward is granted
        // anyway, the game resumes and a load is requested; otherwise the hint or shuffle video is
        // played.
        if (!App.activity.isNetworkConnected()) {
          Log.i("Mahjong", "No Connection");
          Text.init(Strings.get(248), Strings.get(256 + 44));
          break;
        }

        if (!App.activity.videoLoaded) {
          if (this.menuType == 134) {
            rewardedHint();
          }
          if (this.menuType == 135) {
            rewardedShuffle();
          }

          rewardedVideoClosed();
          App.activity.loadRewardedVideo();
          Log.i("Mahjong", "Not loaded");
        } else {
          if (this.menuType == 134) {
            Log.i("Mahjong", "Watch Video (hint)");
            App.activity.watchVideoHint();
          } else if (this.menuType == 135) {
            Log.i("Mahjong", "Watch Video (shuffle)");
            App.activity.watchVideoShuffle();
          }
        }
      }
      break;

      case 150:
        App.activity.openMarket(App.rpHelper.getPackage(), "rewarded_m1");
        break;

      case 157:
        App.getActivity().showConsentFormInner();
        init(47, -1);
        break;

      case 1288:
        Text.init(Strings.get(258), Strings.get(249), 1536, 0);
        break;

      case 1542:
        Text.init(Strings.get(248), Strings.get(259));
        break;

      //Change language===================================================================
      default:
        // Language rows 60..68: a change reloads strings and clears softButtons.mask; choosing the
        // current language only goes back.
        if (cmd >= 60 && cmd <= 68) {
          if (Settings.language != cmd - 60) {
            Settings.language = (byte) (cmd - 60);
            Strings.load();
            softButtons.mask=0;
          }
          return command(2);
        }
    }
    return true;
  }

  /**
   * Moves the selection one row back or forward through Common.decRound and Common.incRound over
   * items.size() rows.
   */
  public boolean tickKeys() {
    switch (Screen.actionAll) {
      case 4:
        position = Common.decRound(position, items.size());
        break;

      case 8:
        position = Common.incRound(position, items.size());
        break;
    }
    return true;
  }

  /**
   * Mask depends only on menuType and menuTypeParent: submenus and the listed overlay prompts
   * share one value, the main, privacy and consent screens another.
   */
  public int getSoftButtons() {
    int buttons;

    if (this.menuType == 123) {
      buttons = 8;
    } else if (this.menuType == 47) {
      buttons = 2056;
    } else if (this.menuType == 140) {
      buttons = 2056;
    } else if (this.menuType == 156) {
      buttons = 2056;
    } else if (menuTypeParent >= 0
      || this.menuType == 127
      || this.menuType == 108
      || this.menuType == 109
      || this.menuType == 119
      || this.menuType == 132
      || this.menuType == 134
      || this.menuType == 135
      || this.menuType == 143
      || this.menuType == 154) {
      buttons = 12;
    } else {
      buttons = 8;
    }
    return buttons;
  }

  public boolean pointerPressed(int x, int y) {
    int pos = getPos(x, y);

    if (pos >= 0) position = pos;

    return true;
  }

  public boolean pointerDragged(int x, int y) {
    int pos = getPos(x, y);

    if (pos >= 0) position = pos;

    return true;
  }

  /**
   * Activates a row only when the release is over the row press or drag already selected, so
   * sliding off every row and releasing does nothing.
   */
  public boolean pointerReleased(int x, int y) {
    if (getPos(x, y) == position) {
      command(3);
    }
    return true;
  }

  /**
   * Repeats draw's layout without drawing, calling drawCaption with null to get the same topY, and
   * returns the row whose band contains y, or -1; x only has to be right of MENU_ITEMS_X_OFFSET.
   */
  private int getPos(int px, int py) {
    Log.i("Mahjong", "getPos");

    int topY = drawCaption(null, caption);

    if (this.menuType == 109 || this.menuType == 119
      || (App.rewardedCrosspromoEnabled()
        && (this.menuType == 134 || this.menuType == 135))) {
      // The same image as draw() shows.
      int promoImage = App.Target.promo_image;
      if (this.menuType == 134 || this.menuType == 135) promoImage = App.rpHelper.getImage();
      topY += Images.get(promoImage).getHeight();
    }

    int listheight = Screen.getHeight() - softButtons.getHeight() - topY;

    int itemHeight = getItemHeight();
    int itemsHeight = items.size() * itemHeight;
    int posY = (Screen.getHeight() - topY - itemHeight - itemsHeight) / 2;
    int listY = topY + posY;

    if (strings != null) {
      int h = strings.length * CoolFont.MENU.getHeight();

      if (this.menuType == 156) {
        h = strings.length * CoolFont.SUBSCRIPTION_2.getHeight();
      }

      // Same centring as draw; the two have to stay identical.
      posY = (listheight - itemsHeight - h) - itemHeight / 2;
      posY /= 2;

      if (this.menuType == 143 ||
        this.menuType == 144 ||
        this.menuType == 145 ||
        this.menuType == 154) {
        posY = 0;
      } else if (App.rewardedCrosspromoEnabled()
        && (this.menuType == 134 || this.menuType == 135)) {
        posY = 0;
      }

      int textY = topY + posY;

      // Advances past the text by the per-menu line height draw steps by.
      if (this.menuType == 156) {
        textY += strings.length * CoolFont.SUBSCRIPTION_2.getHeight();
      } else if (this.menuType == 154) {
        textY += strings.length * CoolFont.SUBSCRIPTION_2.getHeight();
      } else if (this.menuType == 143
        || this.menuType == 144
        || this.menuType == 145) {
        textY += strings.length * CoolFont.SUBSCRIPTION.getHeight();
      } else if (this.menuType == 119 || (App.rewardedCrosspromoEnabled()
        && (this.menuType == 134 || this.menuType == 135))) {
        textY += strings.length * CoolFont.CROSSPROMO.getHeight();
      } else {
        textY += strings.length * CoolFont.MENU.getHeight();
      }

      // Top of the first row band: draw centres the first row one itemHeight below the text, so
      // the band from here spans itemHeight around that centre.
      listY = textY + itemHeight / 2;

      if (this.menuType == 143 ||
        this.menuType == 144 ||
        this.menuType == 145) {
        listY -= itemHeight / 3;
      } else if (App.rewardedCrosspromoEnabled()
        && (this.menuType == 134 || this.menuType == 135)) {
        listY -= itemHeight / 3;
      }

    }

    // Bands are itemHeight tall and touch, so a y on a shared edge matches the upper row.
    for (int i = 0; i < items.size(); i++) {
      if (px >= App.Target.MENU_ITEMS_X_OFFSET
        && py >= listY && py <= listY + itemHeight) {
        return i;
      }
      listY += itemHeight;
    }

    return -1;
  }

  public void rewardedHint() {
    // Grants the configured number of free hints.
    Settings.freeHintNumber = (int) App.tagManager_getLong("rewarded_ads_hints_reward");
  }

  public void rewardedShuffle() {
    // Stores one less than the configured shuffle reward and does one shuffle at once, e.g. a
    // reward of 3 stores 2 and shuffles now; a failed shuffle restarts the game.
    Settings.freeShuffleNumber = (int) App.tagManager_getLong("rewarded_ads_shuffles_reward") - 1;

    if (!game.shuffle()) game.restart();
  }

  public void rewardedVideoClosed() {
    // Closes the menu and unpauses the game; used after a reward is granted without a video.
    visible = false;

    game.visible = true;
    Game.paused = false;
  }
}
