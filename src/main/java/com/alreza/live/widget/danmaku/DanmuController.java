/*
 * Wraps a danmaku view and the DanmakuContext it shares. The constructor builds the context with
 * two settings maps and a filter that replaces Spanned text with an empty string. setDanmakuView
 * installs a callback, registers a parser together with the context, and then calls a(true) on the
 * view. The lifecycle methods forward to the view only while one is set. addDanmaku builds an item
 * from the context factory, sets its text, time, sizes and colours by message type, and passes it
 * to the view; addDanmakus does this on a new thread.
 */
package com.alreza.live.widget.danmaku;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

import com.alreza.live.base.utils.DensityUtils;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.mirror.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

import master.flame.danmaku.a.f;
import master.flame.danmaku.danmaku.a.a;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.e;
import master.flame.danmaku.danmaku.model.android.i;
import master.flame.danmaku.danmaku.model.d;
import master.flame.danmaku.danmaku.model.m;

public class DanmuController {

  private static final String TAG = "DanmuControl";

  private f danmakuView;
  private DanmakuContext danmakuContext;
  /**
   * The one-argument callback blanks any Spanned text held in m; it is handed to the context
   * together with a new i() in initContext.
   */
  private master.flame.danmaku.danmaku.model.android.b.a spanFilter =
      new master.flame.danmaku.danmaku.model.android.b.a() {

    @Override public void a(d danmuku, boolean fromWorkerThread) {

    }

    @Override public void a(d danmaku) {
      if (danmaku.m instanceof Spanned) {
        danmaku.m = "";
      }
    }
  };

  public DanmuController() {
    initContext();
  }

  private void initContext() {
    HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
    maxLinesPair.put(1, 5);

    HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
    overlappingEnablePair.put(1, true);
    overlappingEnablePair.put(5, true);

    danmakuContext = DanmakuContext.a();
    danmakuContext.a(2, new float[]{5f})
        .h(false)
        .c(2.0f)
        .b(1.2f)

        .a(new i(), spanFilter)
        .a(maxLinesPair)
        .c(overlappingEnablePair);
  }

  /**
   * Attachment happens at once, so passing null registers nothing and later calls return without
   * acting.
   */
  public void setDanmakuView(f danmakuView) {
    this.danmakuView = danmakuView;
    attachView();
  }

  private void attachView() {
    if (danmakuView != null) {
      // Of the callback's methods, only the no-argument one acts, by calling g() on the view; the
      // others are empty.
      danmakuView.setCallback(new master.flame.danmaku.a.c.a() {
        @Override public void a() {
          danmakuView.g();
        }

        @Override public void b() {

        }

        @Override public void a(master.flame.danmaku.danmaku.model.f timer) {

        }

        @Override public void a(d danmuku) {

        }
      });
    }

    // Registers the parser and context only when a view is attached.
    if (danmakuView == null) {
      return;
    }
    // The parser's b() returns a new e created by a().
    danmakuView.a(new a() {
      @Override protected m b() {
        return a();
      }

      protected e a() {
        return new e();
      }
    }, danmakuContext);

    danmakuView.a(true);
  }

  public void pause() {
    // pause acts only while c() is true, while hide also requires d().
    if (danmakuView != null && danmakuView.c()) {
      danmakuView.i();
    }
  }

  public void resume() {
    if (danmakuView != null) {
      danmakuView.n();
    }
  }

  public void show() {
    if (danmakuView != null) {
      danmakuView.m();
    }
  }

  public void hide() {
    if (danmakuView != null && danmakuView.c() && danmakuView.d()) {
      danmakuView.j();
    }
  }

  public void release() {
    if (danmakuView != null) {
      // After k(), the field is cleared, so every other method returns early until a new view is
      // set.
      danmakuView.k();
      danmakuView = null;
    }
  }

  public void addDanmakus(final List<DanmuMessage> danmakus) {
    // Starts a new thread per call, which reads the list; the caller must not change the list
    // while it runs.
    new Thread(new Runnable() {
      @Override public void run() {
        for (int i = 0; i < danmakus.size(); i++) {
          addDanmaku(danmakus.get(i));
        }
      }
    }).start();

  }

  public void addDanmaku(DanmuMessage content) {
    // A local copy is used so that a release on another thread that clears the field cannot affect
    // this call after the null check.
    f view = danmakuView;
    if (view == null) {
      return;
    }
    // When the factory returns null, the message is dropped.
    d danmu = danmakuContext.t.a(1);
    if (danmu != null) {
      danmu.K = 0;
      danmu.M = false;

      // text
      danmu.m = content.getText();
      danmu.y = 0;
      danmu.I = false;

      // Stamps the item with the view's current time through d().
      danmu.d(view.getCurrentTime());

      // Normal messages get 12sp text with 19dp in x and white over the primary colour. The other
      // branch depends on danmu.o() rather than the message type, and items matching neither
      // branch keep the factory's values.
      if (content.getType() == DanmuMessage.TYPE_NORMAL) {
        danmu.v = DensityUtils.sp2px(12.0f);
        danmu.x = DensityUtils.dp2px(19.0f);
        danmu.q = ResourceUtils.getColor(R.color.white);
        danmu.t = ResourceUtils.getColor(R.color.color_primary_1);
      } else if (danmu.o() == 1) {
        danmu.v = DensityUtils.sp2px(17.0f);
        danmu.x = DensityUtils.dp2px(22.0f);
        danmu.q = ResourceUtils.getColor(R.color.text_color_on_video);
        danmu.t = ResourceUtils.getColor(R.color.white);
      }
      view.b(danmu);
    }
  }

  private SpannableStringBuilder buildSpannable(int type, String text) {
    final SpannableStringBuilder ssb =
        new SpannableStringBuilder(text);

    ForegroundColorSpan colorSpan = null;
    // Colours the whole text white for normal messages and with text_color_on_video for
    // highlighted ones.
    if (type == DanmuMessage.TYPE_NORMAL) {
      colorSpan = new ForegroundColorSpan(ResourceUtils.getColor(R.color.white));
    } else if (type == DanmuMessage.TYPE_HIGHLIGHT) {
      colorSpan = new ForegroundColorSpan(ResourceUtils.getColor(R.color.text_color_on_video));
    }

    ssb.setSpan(colorSpan, 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

    return ssb;
  }

  /**
   * Renderer that caches a StaticLayout per item in o behind a SoftReference, so the cache may be
   * reclaimed and is rebuilt when next drawn.
   */
  private class LayoutRenderer extends i {

    /**
     * For Spanned text, lays it out at its single-line desired width and stores the width,
     * a(danmaku, paint), and the layout on the item.
     */
    @Override public void a(d danmaku, android.text.TextPaint paint, boolean fromWorkerThread) {
      if (b != null) {
        b.a(danmaku, fromWorkerThread);
      }

      if (danmaku.m instanceof Spanned) {
        String text = danmaku.m.toString();
        StaticLayout staticLayout = new StaticLayout(text, 0, text.length(), paint,
            (int) StaticLayout.getDesiredWidth(text, paint), Layout.Alignment.ALIGN_NORMAL, 1.0f,
            0.0f, true);
        danmaku.z = staticLayout.getWidth(); // 弹幕占用宽度
        danmaku.A = a(danmaku, paint);
        danmaku.o = new SoftReference<StaticLayout>(staticLayout); // 弹幕缓存
      }
    }

    @Override public void a(d danmu, Canvas c, float drawLeft, float drawTop) {

    }

    @Override
    public void a(d danmu, String lineText, Canvas c, float drawLeft, float drawTop,
        Paint paint) {

    }

    @Override public void a(d danmu, String lineText, Canvas c, float drawLeft, float drawTop,
        TextPaint paint, boolean fromWorkerThread) {
      // With no cached layout, drawing falls back to the parent renderer.
      if (danmu.o == null) {
        super.a(danmu, lineText, c, drawLeft, drawTop, paint, fromWorkerThread);
      } else {
        StaticLayout layout = (StaticLayout) ((SoftReference<?>) danmu.o).get();
        // Bit 1 of S asks to re-measure the layout's size and bit 2 asks for a rebuild; each bit is
        // cleared once it has been handled.
        boolean forceWHChanged = (danmu.S & 1) != 0;
        boolean forceBuild = (danmu.S & 2) != 0;
        // A rebuild happens when bit 2 is set or the soft reference was cleared; in the second
        // case, the filter callback b runs first.
        if (forceBuild || layout == null) {
          if (forceBuild) {
            danmu.S &= ~2;
          } else if (b != null) {
            b.a(danmu, fromWorkerThread);
          }
          CharSequence text = danmu.m;
          if (text == null) return;
          // Builds a new layout at the desired width and reads the size from it.
          if (forceWHChanged) {
            layout = new StaticLayout(text, paint, (int) StaticLayout.getDesiredWidth(text, paint),
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            danmu.z = layout.getWidth();
            danmu.A = layout.getHeight();
            danmu.S &= ~1;
          } else {
            // Without bit 1, the rebuild keeps the stored width in z.
            layout = new StaticLayout(text, paint, (int) danmu.z,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
          }
          danmu.o = new SoftReference<>(layout);
        }
        boolean needCanvasRestore = false;
        // Translates only when both offsets are non-zero; ascent is negative, so drawTop 40 with
        // ascent -12 draws from y = 28.
        if (drawLeft != 0 && drawTop != 0) {
          needCanvasRestore = true;
          c.save();
          c.translate(drawLeft, paint.ascent() + drawTop);
        }

        if(danmu.m != null) {
          // Draws a new StaticLayout of m at its desired width; the restore below pairs with the
          // save above.
          new StaticLayout(danmu.m, 0, danmu.m.length(), paint,
              (int) StaticLayout.getDesiredWidth(danmu.m, paint),
              Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true).draw(c);
          if(needCanvasRestore) {
            c.restore();
          }
        }
      }
    }
  }
}
