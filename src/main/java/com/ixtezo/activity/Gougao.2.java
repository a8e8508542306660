package com.ixtezo.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.structure.DrawAction;
import java.io.File;
import java.util.ArrayList;

public class Gougao extends BaseActivity {
    private ImageView imageview2;
    private ImageView imageview3;
    private ImageView imageview4;
    private ImageView imageview5;
    private ImageView imageview6;
    public static Bitmap bm;
    public static Bitmap bm2;
    public Bitmap bm5 = null;
    public int imagebj = 1;
    public boolean xpbj = false;
    public int fenqujs = 0;
    public int fenqujsmax = 0;
    public boolean firstbj = true;
    public static Bitmap bm4;
    public int hbjd = 0;
    public int hbcolor = 0xff000000;
    public int numextra = 6 * 6 * 6 * 6 * 6 * 6;
    public static int totalquyu = 10;
    /**
     * Marks which palette indices are held by regions in bm4. numextra bounds the random pick made
     * over it.
     */
    public boolean[] haveuse = new boolean[6 * 6 * 6 * 6 * 6 * 6];
    public String dir1 = "";
    public int jiaochengjs = 0;
    public boolean gxms = true;
    public boolean tmms = false;
    public boolean visiable_yt = true;
    public ArrayList<DrawAction> savePath = new ArrayList<>();
    public static boolean gougaoactive = false;
    public boolean yuantumodule = false;
    public ImageButton xiangpica;
    public ImageButton tumomode;
    public ImageButton undo;
    public ImageButton redo;
    public ImageButton jiaocheng;

    public TextView fqt;
    public ImageView ytcshow;
    public ImageButton wcxt;

    public void chaifen(int x, int y) {
        int width = bm2.getWidth();
        int height = bm2.getHeight();
        int[] intArray = new int[width * height];
        // touming keeps the original transparency, because the fill below overwrites the zero
        // pixels. The line-pixel pass may only copy from pixels that were transparent before the
        // fill.
        boolean[] touming = new boolean[width * height];
        bm2.getPixels(intArray, 0, width, 0, 0, width, height);

        for (int m = 0; m < height; m++)
            for (int n = 0; n < width; n++) {
                int test = m * width + n;
                if (intArray[test] == 0) {
                    touming[test] = true;
                } else {
                    touming[test] = false;
                }
            }
        int test = 0;
        // colorcan is a pool local to this call, separate from haveuse. The colours drawn from it
        // only label the sub-regions of the fresh partition of bm2. Only qy, taken from haveuse,
        // is written into bm4.
        boolean[] colorcan = new boolean[6 * 6 * 6 * 6 * 6 * 6];
        for (int a = 0; a < 6 * 6 * 6 * 6 * 6 * 6; a++) {
            colorcan[a] = false;
        }
        int numcan = 6 * 6 * 6 * 6 * 6 * 6;
        for (int m = 0; m < height; m++) {
            for (int n = 0; n < width; n++) {
                test = intArray[m * width + n];
                if (test == 0) {

                    if (numcan <= 0) {
                        App.getInstance().inform(Gougao.this, gougaoactive, "原始区块数大于上限46656,请减少区块！");
                        return;
                    }
                    int num = 0;
                    // num is 1..numcan. The walk below stops at the num-th slot that is still free
                    // and marks it taken.
                    num = ((int) (Math.random() * 100000) % numcan) + 1;
                    int ss = 0;
                    for (int i = 0; i < 6 * 6 * 6 * 6 * 6 * 6; i++) {
                        if (colorcan[i] == false) {
                            ss++;
                        } else {
                            continue;
                        }
                        if (ss == num) {
                            colorcan[i] = true;
                            numcan--;
                            ss = i;
                            break;
                        }
                    }
                    // Each palette index 0..46655 becomes one colour: R = 5 + (ss % 36) * 7, G
                    // from (ss / 36) % 36, B from ss / 1296, all with the same step. For example
                    // ss = 37 gives R = 12, G = 12, B = 5, so 0xff0c0c05. Each channel stays
                    // within 5..250. "+" binds tighter than "<<", so the +5 is applied before the
                    // shift.
                    test = (5 + (ss % 36) * 7) << 16;
                    test = test + ((ss / 36) % 36 * 7 + 5 << 8);
                    test = test + ((ss / 36 / 36) % 36 * 7 + 5);
                    test = test + 0xff000000;

                    int colorNow = intArray[m * width + n];
                    // fillColor gets the seed point and the old value 0. Pixels it changes no
                    // longer test 0, so they start no new colour.
                    fillColor(intArray, width, height, colorNow, test, n, m);
                }
            }
        }

        boolean orignal_color = false;

        for (int m = 0; m < height; m++)
            for (int n = 0; n < width; n++) {
                int test2 = m * width + n;
                if (touming[test2] == false) {
                    orignal_color = false;

                    // Each line pixel takes the colour of the first originally transparent pixel
                    // found on square rings of growing radius, up to 1999. Each ring checks the
                    // left and right columns (rows m-i+1..m+i-1) and then the top and bottom rows
                    // (columns n-i..n+i). If nothing is found the pixel keeps its value.
                    for (int i = 1; i < 2000; i++) {
                        for (int j = m - i + 1 >= 0 ? m - i + 1 : 0; j <= ((m + i - 1) < height ? (m + i - 1) : height - 1); j++) {
                            if (n - i >= 0) {

                                if (touming[j * width + n - i]) {
                                    orignal_color = true;
                                    test2 = m * width + n;
                                    intArray[test2] = intArray[j * width + n - i];

                                }
                            }
                            if (orignal_color) {
                                break;
                            }
                            if ((n + i) < width) {

                                if (touming[j * width + n + i]) {
                                    orignal_color = true;
                                    test2 = m * width + n;
                                    intArray[test2] = intArray[j * width + n + i];
                                }
                            }
                            if (orignal_color) {
                                break;
                            }
                        }
                        if (orignal_color) {
                            break;
                        }
                        if (m - i >= 0) {
                            for (int j = n - i >= 0 ? n - i : 0; j <= ((n + i) < width ? (n + i) : width - 1); j++)

                                if (touming[(m - i) * width + j]) {
                                    orignal_color = true;
                                    test2 = m * width + n;
                                    intArray[test2] = intArray[(m - i) * width + j];
                                    break;
                                }
                            if (orignal_color) {
                                break;
                            }
                        }
                        if ((m + i) < height) {
                            for (int j = n - i >= 0 ? n - i : 0; j <= ((n + i) < width ? (n + i) : width - 1); j++)

                                if (touming[(m + i) * width + j]) {
                                    orignal_color = true;
                                    test2 = m * width + n;
                                    intArray[test2] = intArray[(m + i) * width + j];
                                    break;
                                }
                            if (orignal_color) {
                                break;
                            }
                        }
                    }
                }
            }
        int num2 = 0;
        num2 = ((int) (Math.random() * 100000) % numextra) + 1;

        int ss2 = 0;
        for (int i = 0; i < 6 * 6 * 6 * 6 * 6 * 6; i++) {
            if (haveuse[i] == false) {
                ss2++;
            } else {
                continue;
            }
            if (ss2 == num2) {
                haveuse[i] = true;
                numextra--;
                ss2 = i;
                break;
            }
        }
        test = (5 + (ss2 % 36) * 7) << 16;
        test = test + ((ss2 / 36) % 36 * 7 + 5 << 8);
        test = test + ((ss2 / 36 / 36) % 36 * 7 + 5);
        test = test + 0xff000000;
        int qy = test;
        int[] intArray2 = new int[width * height];
        bm4.getPixels(intArray2, 0, width, 0, 0, width, height);
        int ptest = y * width + x;
        // pcolor is the tapped sub-region's colour in the fresh partition. hbcolor2 is the colour
        // that bm4 currently holds at the same point.
        int pcolor = intArray[ptest];
        int hbcolor2 = intArray2[ptest];
        boolean hbcolor3 = false;
        // Loops over bm4's size but indexes with bm2's width, so bm2 and bm4 must have the same
        // dimensions.
        for (int c = 0; c < bm4.getHeight(); c++) {
            for (int d = 0; d < bm4.getWidth(); d++) {
                int memory = c * width + d;
                if (intArray[memory] == pcolor) {
                    intArray2[memory] = qy;
                } else if (hbcolor3 == false) {
                    if (intArray2[memory] == hbcolor2) {
                        hbcolor3 = true;
                    }
                }
            }
        }
        // If no pixel outside the tapped sub-region still has hbcolor2, the tap covered the whole
        // old region. Its index is then released and the region count is unchanged. Otherwise the
        // old region was split and the count rises by one.
        if (hbcolor3 == false) {
            // This is the inverse of the palette encoding. 0xff0c0c05 gives (12-5)/7 +
            // ((12-5)/7)*36 + 0 = 37.
            ptest = (((hbcolor2 & 0x00ff0000) >> 16) - 5) / 7 + ((((hbcolor2 & 0x0000ff00) >> 8) - 5) / 7) * 36 + (((hbcolor2 & 0x000000ff) - 5) / 7) * 36 * 36;
            if (ptest < 6 * 6 * 6 * 6 * 6 * 6)
                haveuse[ptest] = false;
        } else {
            totalquyu++;
            fenqushugengxin();
        }

        Bitmap.Config config2 = Bitmap.Config.ARGB_8888;
        // createBitmap from an int array returns an immutable bitmap, so it is copied to get a
        // mutable one for later drawing.
        bm4 = Bitmap.createBitmap(intArray2, bm4.getWidth(), bm4.getHeight(), config2).copy(Bitmap.Config.ARGB_8888, true);
        try {
            // Setting the max equal to the new step discards any redo steps above it. The step
            // number is also the saved file name, data<n>.
            fenqujsmax = ++fenqujs;
            undo.setEnabled(true);
            undo.setAlpha(1.0f);
            redo.setEnabled(false);
            redo.setAlpha(0.5f);
            App.getInstance().saveImagetosd(bm4, dir1 + "/hb3/", "data" + fenqujs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        imageview4.setImageBitmap(bm4);
    }

    //合并颜色
    public void hebing(int x, int y) {
        int height = bm4.getHeight();
        int width = bm4.getWidth();
        int[] intArray = new int[width * height];
        int[] intArray2 = new int[width * height];
        bm4.getPixels(intArray, 0, width, 0, 0, width, height);
        bm5.getPixels(intArray2, 0, width, 0, 0, width, height);
        int ptest = y * width + x;
        int pcolor = intArray[ptest];
        // While hbjd is 1, a tap on the region that already has the merge colour only rebuilds the
        // bitmaps.
        if (!(hbjd == 1 && pcolor == hbcolor))
        //这里判断不是点击在上一个合并颜色区域上;
        {

            for (int c = 0; c < bm4.getHeight(); c++) {
                for (int d = 0; d < bm4.getWidth(); d++) {
                    int memory = c * width + d;
                    if (intArray[memory] == pcolor) {
                        if (hbjd == 1)
                            //并入第一个选中区域的颜色
                            intArray[memory] = hbcolor;
                        // Every tapped region is marked opaque yellow in the bm5 overlay. Absorbed
                        // regions keep the mark, so the overlay shows the whole merged area.
                        intArray2[memory] = 0xFFFFFF00;
                    }
                }
            }
            if (hbjd == 1) {

                // Only the absorbed colour's index is released. hbcolor keeps its index.
                ptest = (((pcolor & 0x00ff0000) >> 16) - 5) / 7 + ((((pcolor & 0x0000ff00) >> 8) - 5) / 7) * 36 + (((pcolor & 0x000000ff) - 5) / 7) * 36 * 36;
                if (ptest < 6 * 6 * 6 * 6 * 6 * 6)
                    haveuse[ptest] = false;
                totalquyu--;
                fenqushugengxin();
            }
        }
        Bitmap.Config config2 = Bitmap.Config.ARGB_8888;
        bm4 = Bitmap.createBitmap(intArray, bm4.getWidth(), bm4.getHeight(), config2).copy(Bitmap.Config.ARGB_8888, true);
        bm5 = Bitmap.createBitmap(intArray2, bm5.getWidth(), bm5.getHeight(), config2).copy(Bitmap.Config.ARGB_8888, true);
        imageview4.setImageBitmap(bm4);
        imageview5.setImageBitmap(bm5);

        // Checked before hbjd is incremented below, so the first tap saves no step.
        if (hbjd == 1 && pcolor != hbcolor)

            //第二次选择时;
            try {

                fenqujsmax = ++fenqujs;
                undo.setEnabled(true);
                undo.setAlpha(1.0f);
                redo.setEnabled(false);
                redo.setAlpha(0.5f);
                App.getInstance().saveImagetosd(bm4, dir1 + "/hb3/", "data" + fenqujs);
            } catch (Exception e) {
                e.printStackTrace();
            }

        // The first tap only records the colour that later taps are merged into. While hbjd is 1,
        // each further tap merges into this same colour.
        if (hbjd == 0) {

            hbcolor = pcolor;
            hbjd++;
        }
    }

    //初始化分区（存到bm4中）
    public boolean fenqu() {
        // copy(..., true) makes bm4 a mutable bitmap separate from bm2.
        bm4 = bm2.copy(Bitmap.Config.ARGB_8888, true);
        int width = bm4.getWidth();
        int height = bm4.getHeight();
        int[] intArray = new int[width * height];
        boolean[] touming = new boolean[width * height];
        bm4.getPixels(intArray, 0, width, 0, 0, width, height);
        for (int m = 0; m < bm4.getHeight(); m++)
            for (int n = 0; n < bm4.getWidth(); n++) {
                int test2 = m * width + n;
                if (intArray[test2] == 0) {
                    touming[test2] = true;
                } else {
                    touming[test2] = false;
                }
            }
        // Resets the palette pool. All 46656 indices become free before the initial partition is
        // built.
        numextra = 6 * 6 * 6 * 6 * 6 * 6;
        for (int a = 0; a < numextra; a++) {//清零
            haveuse[a] = false;
        }
        int test = 0;
        int quyushu = 0;
        for (int m = 0; m < bm4.getHeight(); m++) {
            for (int n = 0; n < bm4.getWidth(); n++) {
                int colorNow = intArray[m * width + n];
                if (colorNow == 0) {
                    // The palette is exhausted. bm4 is painted one solid colour and false is
                    // returned, so no partial partition is used.
                    if (numextra == 0) {
                        App.getInstance().inform(Gougao.this, gougaoactive, "原始区块数大于上限46656,请减少区块！");
                        new Canvas(bm4).drawColor(0xff050505);
                        return false;
                    }
                    int ss2 = 0;
                    int num2 = 0;
                    num2 = ((int) (Math.random() * 100000) % numextra) + 1;
                    int ss = 0;
                    for (int i = 0; i < 6 * 6 * 6 * 6 * 6 * 6; i++) {
                        if (haveuse[i] == false) {
                            ss++;
                        } else {
                            continue;
                        }

                        if (ss == num2) {
                            haveuse[i] = true;
                            numextra--;
                            ss2 = i;
                            break;
                        }
                    }
                    test = (5 + (ss2 % 36) * 7) << 16;
                    test = test + ((ss2 / 36) % 36 * 7 + 5 << 8);
                    test = test + ((ss2 / 36 / 36) % 36 * 7 + 5);
                    test = test + 0xff000000;

                    // Each transparent component gets exactly one colour, so quyushu is the region
                    // count.
                    quyushu++;
                    fillColor(intArray, width, height, colorNow, test, n, m);
                }
            }
        }
        totalquyu = quyushu;
        boolean orignal_color = false;

        for (int m = 0; m < bm4.getHeight(); m++)
            for (int n = 0; n < bm4.getWidth(); n++) {
                int test2 = m * width + n;
                if (!touming[test2]) {
                    orignal_color = false;
                    // The ring search is limited to radius 49 here. Two further fallbacks below
                    // handle pixels it misses.
                    for (int i = 1; i < 50; i++) {
                        for (int j = m - i + 1 >= 0 ? m - i + 1 : 0; j <= ((m + i - 1) < height ? (m + i - 1) : height - 1); j++) {
                            if (n - i >= 0) {
                                if (touming[j * width + n - i]) {
                                    orignal_color = true;
                                    test2 = m * width + n;
                                    intArray[test2] = intArray[j * width + n - i];
                                }
                            }
                            if (orignal_color) {
                                break;
                            }
                            if ((n + i) < width) {
                                if (touming[j * width + n + i]) {
                                    orignal_color = true;
                                    test2 = m * width + n;
                                    intArray[test2] = intArray[j * width + n + i];
                                }
                            }
                            if (orignal_color) {
                                break;
                            }
                        }
                        if (orignal_color) {
                            break;
                        }
                        if (m - i >= 0) {
                            for (int j = n - i >= 0 ? n - i : 0; j <= ((n + i) < width ? (n + i) : width - 1); j++)

                                if (touming[(m - i) * width + j]) {
                                    orignal_color = true;
                                    test2 = m * width + n;
                                    intArray[test2] = intArray[(m - i) * width + j];
                                    break;
                                }
                            if (orignal_color) {
                                break;
                            }
                        }
                        if ((m + i) < height) {
                            for (int j = n - i >= 0 ? n - i : 0; j <= ((n + i) < width ? (n + i) : width - 1); j++)

                                if (touming[(m + i) * width + j]) {
                                    orignal_color = true;
                                    test2 = m * width + n;
                                    intArray[test2] = intArray[(m + i) * width + j];
                                    break;
                                }
                            if (orignal_color) {
                                break;
                            }
                        }
                    }

                    // Second try: looks only straight up, left, down and right, up to 100 pixels.
                    if (orignal_color == false) {
                        for (int i = 1; i <= 100; i++) {
                            int top = m - i;
                            int left = n - i;
                            int bottom = m + i;
                            int right = n + i;

                            // Check top
                            if (top >= 0) {
                                if (touming[top * width + n]) {// 该点原始颜色为透明色
                                    orignal_color = true;
                                    test2 = m * width + n;
                                    intArray[test2] = intArray[top * width + n];
                                    break;
                                }
                            }
                            if (orignal_color) break;

                            // Check left
                            if (left >= 0) {
                                if (touming[m * width + left]) {// 该点原始颜色为透明色
                                    orignal_color = true;
                                    test2 = m * width + n;
                                    intArray[test2] = intArray[m * width + left];
                                    break;
                                }
                            }
                            if (orignal_color) break;

                            // Check bottom
                            if (bottom < height) {
                                if (touming[bottom * width + n]) {// 该点原始颜色为透明色
                                    orignal_color = true;
                                    test2 = m * width + n;
                                    intArray[test2] = intArray[bottom * width + n];
                                    break;
                                }
                            }
                            if (orignal_color) break;

                            // Check right
                            if (right < width) {
                                if (touming[m * width + right]) {// 该点原始颜色为透明色
                                    orignal_color = true;
                                    test2 = m * width + n;
                                    intArray[test2] = intArray[m * width + right];
                                    break;
                                }
                            }
                            if (orignal_color) break;
                        }
                    }

                    // Last resort: copy the left neighbour, else the one above. Both were already
                    // handled in row-major order. Only pixel (0,0) reaches the full scan for the
                    // first originally transparent pixel.
                    if (orignal_color == false) {
                        if (n > 0) {
                            orignal_color = true;
                            test2 = m * width + n;
                            intArray[test2] = intArray[m * width + n - 1];
                        } else if (m > 0) {
                            orignal_color = true;
                            test2 = m * width + n;
                            intArray[test2] = intArray[(m - 1) * width + n];
                        } else {
                            for (int i = 0; i < bm4.getHeight(); i++) {
                                for (int j = 0; j < bm4.getWidth(); j++) {
                                    test2 = i * width + j;
                                    if (touming[test2]) {// 该点原始颜色为透明色
                                        orignal_color = true;
                                        test2 = m * width + n;
                                        intArray[test2] = intArray[i * width + j];
                                        break;
                                    }
                                }
                                if (orignal_color) break;
                            }
                        }
                    }
                }
            }

        bm4 = Bitmap.createBitmap(intArray, bm4.getWidth(), bm4.getHeight(), Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
        return true;
    }

    public void fqt(View view) {
        if (yuantumodule) {
            yuantumodule = false;
        }
        // A pending stroke of kind 0 or 6 is ended before switching to partition mode.
        if (gxms) {
            if (savePath != null && savePath.size() > 0) {
                if (savePath.get(savePath.size() - 1).kind == 0) {
                    endline((byte) 2);
                } else if (savePath.get(savePath.size() - 1).kind == 6) {
                    endline((byte) 2);
                }
            }
        }
        // firstbj stays true when refenqu fails, so the next call tries again.
        if (firstbj) {
            bm5 = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
            if (!refenqu()) {
                return;
            }
            firstbj = false;
        }
        imagebj = 3;
        if (fenqujs < 1) {
            undo.setAlpha(0.5f);
            undo.setEnabled(false);
        } else {
            undo.setAlpha(1.0f);
            undo.setEnabled(true);
        }
        // Redo is offered only when steps above the current one exist.
        if (fenqujs < fenqujsmax && fenqujsmax >= 1) {
            redo.setEnabled(true);
            redo.setAlpha(1.0f);
        } else {
            redo.setEnabled(false);
            redo.setAlpha(0.5f);
        }
        visiable_yt = false;
        ytcshow.setImageResource(R.drawable.gx_invisible);
        loadyindao5();
        imageview2.setVisibility(View.INVISIBLE);
        imageview6.setVisibility(View.INVISIBLE);
        imageview3.setVisibility(View.INVISIBLE);
        fenqushugengxin();
        imageview5.setImageBitmap(bm5);
        imageview4.setImageBitmap(bm4);
        imageview5.setVisibility(View.VISIBLE);
        imageview4.setVisibility(View.VISIBLE);

        setFenquModule();

    }

    public void loadyindao5() {
        // The directory marks that this guide was shown. It is created on first show, so the guide
        // appears only while it is missing.
        File file = new File(Index.getSDPath() + "//5f");
        if (!file.exists()) {
            jiaocheng.setImageResource(R.drawable.shiyongyindao5);
            jiaocheng.setVisibility(View.VISIBLE);
            file.mkdirs();
        }
    }

    public void gouxiantab() {
        if (xpbj == true) {
            xiangpica.setImageResource(R.drawable.gx_xiangpi2);
        } else {
            xiangpica.setImageResource(R.drawable.gx_xiangpi);
        }
        if (tmms == true) {
            tumomode.setImageResource(R.drawable.gx_pen2);
        } else {
            tumomode.setImageResource(R.drawable.gx_pen);
        }
        imageview3.setVisibility(View.INVISIBLE);
        imageview4.setVisibility(View.INVISIBLE);
        imageview5.setVisibility(View.INVISIBLE);
    }



    public void jiaocheng(View view) {
        // The guide closes after two taps, and the counter resets so the next showing also needs
        // two.
        jiaochengjs++;
        if (jiaochengjs >= 2) {
            jiaocheng.setVisibility(View.GONE);
            jiaochengjs = 0;
        }
    }



    public void wcxt(View view) {
        // Acts only in line mode.
        if (!gxms) {
            return;
        }
        endline((byte) 2);
    }

    public void gxmodecancel() {
        if (gxms)
            endline((byte) 2);
    }

}
