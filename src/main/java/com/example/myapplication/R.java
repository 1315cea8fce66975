package com.example.myapplication;

/**
 * Wrapper class for all of the resources supplied in this Application.
 */
public final class R {
  private R() {}

  public static final class color {
    public static final int black=0x7f050021;

    public static final int purple_200=0x7f05023b;

    public static final int purple_500=0x7f05023c;

    public static final int purple_700=0x7f05023d;

    public static final int teal_200=0x7f05024b;

    public static final int teal_700=0x7f05024c;

    public static final int white=0x7f050252;

    private color() {}
  }

  public static final class drawable {
    public static final int ic_launcher_background=0x7f07006e;

    public static final int ic_launcher_foreground=0x7f07006f;

    public static final int tubiao_background=0x7f0700a4;

    private drawable() {}
  }

  public static final class id {
    public static final int caidanlayout=0x7f080071;

    public static final int edittextjiqima=0x7f0800bb;

    public static final int edittextmima=0x7f0800bc;

    public static final int jizhumima=0x7f0800f1;

    public static final int llq1=0x7f0800fe;

    public static final int meiyouzhanghao=0x7f080115;

    public static final int shoudongshezhiyanse=0x7f080184;

    public static final int xieyi=0x7f0801ef;

    public static final int yiyueduxieyi=0x7f0801f0;

    public static final int zidongshezhiyanse=0x7f0801f2;

    private id() {}
  }

  public static final class layout {
    public static final int activity_main=0x7f0b001c;

    public static final int activity_my2=0x7f0b001d;

    private layout() {}
  }

  public static final class mipmap {
    public static final int beijing_tu=0x7f0d0000;

    public static final int ic_launcher=0x7f0d0001;

    public static final int ic_launcher_round=0x7f0d0002;

    public static final int tubiao=0x7f0d0003;

    public static final int tubiao_foreground=0x7f0d0004;

    public static final int tubiao_round=0x7f0d0005;

    private mipmap() {}
  }

  public static final class string {
    public static final int app_name=0x7f0f001c;

    public static final int tv4=0x7f0f0084;

    private string() {}
  }

  public static final class style {
    public static final int Theme_MyApplication=0x7f10023d;

    private style() {}
  }

  public static final class xml {
    public static final int backup_rules=0x7f120000;

    public static final int data_extraction_rules=0x7f120001;

    private xml() {}
  }
}
