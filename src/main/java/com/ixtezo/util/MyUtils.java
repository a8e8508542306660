/*
 * UI helpers that share no state: relative time labels, preview bitmaps loaded from fixed file
 * names under a folder with fallbacks and cleanup, equal RecyclerView spacing, timestamp
 * formatting and a full-size image dialog. Decoding, deleting and saving go through the App
 * singleton, and every getBitmap decode asks it for a 700 by 700 sample.
 */
package com.ixtezo.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixtezo.App;
import com.ixtezo.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyUtils {

    //得到格式化后的时间
    public static String getTime(long oldtime) {
        String result;
        // Integer division sends any oldtime below 1,500,100,000,000, including negatives, to the
        // unknown label.
        if (oldtime / 100000000 <= 15000) {
            result = "未知";
        } else {
            // Today, yesterday and the day before are matched on the "yyyy年MM月dd日" text.
            SimpleDateFormat sdihf2 = new SimpleDateFormat("yyyy年MM月dd日");
            // One Calendar is stepped back twice, so the first getTime captures yesterday and the
            // second the day before; swapping the adds and reads would shift both labels.
            Calendar clendaryesterday = Calendar.getInstance();//获取现在时间
            clendaryesterday.add(Calendar.DATE, -1);//设置时间为前一天
            Date dateyesterday = clendaryesterday.getTime();//得到前一天的时间
            clendaryesterday.add(Calendar.DATE, -1);//设置时间为前一天
            Date datequdiantian = clendaryesterday.getTime();//得到前天的时间
            Calendar calendar = Calendar.getInstance();//获取现在时间
            calendar.setTimeInMillis(oldtime);//设置时间为传入的时间
            Date date = calendar.getTime();//得到传入时间的日期
            result = sdihf2.format(date);
            String nowtime = sdihf2.format(new Date());//得到现在日期
            String yesterdaytime = sdihf2.format(dateyesterday);//得到前一天日期
            String datequdiantian2 = sdihf2.format(datequdiantian);//得到前天日期
            // Same calendar day shows only the clock, such as "09:05"; yesterday becomes "昨天
            // 09:05" and the day before "前天 09:05".
            if (result.equals(nowtime)) {
                result = new SimpleDateFormat("HH:mm").format(date);

            } else if (result.equals(yesterdaytime)) {
                result = "昨天 " + new SimpleDateFormat("HH:mm").format(date);

            } else if (result.equals(datequdiantian2)) {
                result = "前天 " + new SimpleDateFormat("HH:mm").format(date);

            } else {
                // Older dates show month and day, and the year text is prepended only when it
                // differs from the current year.
                result = new SimpleDateFormat("MM月dd日").format(date);
                String newyear = new SimpleDateFormat("yyyy年").format(new Date());
                Calendar calendarcreatetime = Calendar.getInstance();//获取现在时间
                calendarcreatetime.setTimeInMillis(oldtime);//设置时间为传入的时间
                Date datecreate = calendarcreatetime.getTime();//得到传入时间的日期
                String createtime = new SimpleDateFormat("yyyy年").format(datecreate);
                if (!createtime.equals(newyear)) {
                    result = createtime + result;
                }
            }
        }
        return result;
    }

    /**
     * The type picks which files under localurl are tried; types other than 1 to 4 return null.
     */
    public static Bitmap getBitmap(String localurl, int type) {
        Bitmap bitmap = null;
        // A data3 that decodes to null or throws is deleted, so later calls go straight to the
        // fallbacks.
        if (type == 1) {
            File data = new File(localurl + "/data3");
            if (data.exists()) {
                try {
                    bitmap = App.getInstance().getBitmapSampleSize(data, 700, 700);
                    if (bitmap == null) {
                        App.getInstance().deleteDir(new File(localurl + "/data3"));
                    }
                } catch (Throwable e) {
                    App.getInstance().deleteDir(new File(localurl + "/data3"));
                    bitmap = null;
                }
            }

            if (bitmap == null) {
                File data2 = new File(localurl + "/data");
                File shili = new File(localurl + "/data2");
                if (data2.exists() || shili.exists()) {
                    // Picks data when data2 is absent or data was modified later; with data at
                    // 2000 ms and data2 at 1000 ms, data is used, while equal times pick data2.
                    if (data2.exists() && (!shili.exists() || data2.lastModified() > (shili.lastModified()))) {
                        try {
                            return App.getInstance().getBitmapSampleSize(data2, 700, 700);
                        } catch (Throwable e) {

                        }
                        // A failed fallback decode returns null without deleting anything.
                        return null;
                    } else {
                        try {
                            return App.getInstance().getBitmapSampleSize(shili, 700, 700);
                        } catch (Throwable e) {

                        }
                        return null;
                    }
                }
            }

        } else if (type == 2) {
            // A throwing decode falls through to the final return with bitmap still null.
            File data2 = new File(localurl + "/data");
            if (!data2.exists()) {
                return null;
            }
            try {
                return App.getInstance().getBitmapSampleSize(data2, 700, 700);
            } catch (Throwable e) {

            }
        } else if (type == 3) {
            // Same data3 handling as type 1.
            File data = new File(localurl + "/data3");
            if (data.exists()) {
                try {
                    bitmap = App.getInstance().getBitmapSampleSize(data, 700, 700);
                    if (bitmap == null) {
                        App.getInstance().deleteDir(new File(localurl + "/data3"));
                    }
                } catch (Throwable e) {
                    App.getInstance().deleteDir(new File(localurl + "/data3"));
                    bitmap = null;
                }
            }

            if (bitmap == null) {
                File data2 = new File(localurl + "/data2");
                File data3 = new File(localurl + "/data6");
                if (data2.exists() || data3.exists()) {
                    // Unlike type 1, data2 wins whenever it exists with no time check, and data6
                    // is read only when data2 is absent.
                    if (data2.exists()) {
                        try {
                            return App.getInstance().getBitmapSampleSize(data2, 700, 700);
                        } catch (Throwable e) {

                        }
                    } else {
                        try {
                            return App.getInstance().getBitmapSampleSize(data3, 700, 700);
                        } catch (Throwable e) {

                        }
                    }
                    return null;
                }
            }
        } else if (type == 4) {
            //示例
            File data2 = new File(localurl + "/shilidata");
            // A missing shilidata, a null decode or a throwing decode all remove the whole
            // localurl folder.
            if (!data2.exists()) {
                App.getInstance().deleteDir(new File(localurl));
                return null;
            }
            try {
                bitmap = App.getInstance().getBitmapSampleSize(data2, 700, 700);
                if (bitmap == null) {
                    App.getInstance().deleteDir(new File(localurl));
                }
            } catch (Throwable e1) {
                App.getInstance().deleteDir(new File(localurl));
                return null;
            }

        }
        return bitmap;
    }

    /**
     * Decodes data3 scaled toward a 1080 pixel width; a missing file or failed decode deletes the
     * localurl entry itself, which java.io.File.delete removes only when it is a file or an empty
     * directory.
     */
    public static Bitmap getBitmap2(String localurl, int type) {
        File data = new File(localurl + "/data3");
        Bitmap bitmap = null;
        if (!data.exists()) {
            new File(localurl).delete();
        } else {
            try {
                if (data.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The bounds-only pass fills outWidth and outHeight without allocating pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(data.getPath(), options);
                    int swidth = 1080;
                    float sy = 1f;
                    int w = options.outWidth;
                    int h = options.outHeight;
                    // The target height keeps the aspect ratio; a zero width from an unreadable
                    // file throws ArithmeticException, which the catch turns into delete and null.
                    int sheight = (int) (sy * swidth * h / w);
                    int inSimpleSize = 1;
                    // Doubles until both sides fit: w 4320, h 2880 gives sheight 720, and the
                    // sample goes 1, 2, 4, where 1080 by 720 fits.
                    while (h / inSimpleSize > sheight || w / inSimpleSize > swidth) {
                        inSimpleSize *= 2;
                    }
                    options.inJustDecodeBounds = false;
                    // The second pass decodes real pixels at that power-of-two reduction.
                    options.inSampleSize = inSimpleSize;
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    return BitmapFactory.decodeFile(data.getPath(), options);
                } else {
                    new File(localurl).delete();
                }
            } catch (Throwable e) {
                new File(localurl).delete();
                return null;
            }
        }

        return bitmap;
    }

    /**
     * Every item gets the same inset on all four sides, so neighbours sit 2 × space apart while
     * the outer edges get one space.
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            outRect.top = space;
            outRect.bottom = space;
            outRect.left = space;
            outRect.right = space;
        }
    }

    /**
     * 时间戳转换成字符窜
     *
     * @param time
     * @param format 需要转换的格式
     *               输出的格式“yyyy-MM-dd HH:mm:ss”
     * @return
     */
    public static String TimeStampToDate(String time, String format) {
        // time must be decimal milliseconds; otherwise parseLong throws NumberFormatException to
        // the caller, and the result uses the device's default time zone.
        Long timestamp = Long.parseLong(time);
        String date = new SimpleDateFormat(format).format(new Date(timestamp));
        return date;
    }


    /**
     * 显示大图dialog框
     *
     * @param photourl
     */
    public static void ShowBigPicDialog(final Context context, String photourl) {
        View dialogView = LayoutInflater.from(context).inflate(
                R.layout.dialog_photo, null);
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        final ImageView img = dialogView.findViewById(R.id.large_image);
        // Glide loads asynchronously, so the image may still be empty when the user long-presses.
        Glide.with(context).load(photourl).into(img);
        dialog.setView(dialogView);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawableResource(R.color.colorWhite);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // A tap anywhere on the content closes the dialog, as does a touch outside it.
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialogView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setItems(new String[]{"保存图片"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only a BitmapDrawable can be saved; for any other drawable the menu item
                        // does nothing.
                        if (img.getDrawable() instanceof BitmapDrawable) {
                            App.getInstance().savexiangce(context, ((BitmapDrawable) img.getDrawable()).getBitmap(), false);
                        }
                    }
                });
                builder.show();
                // Returning true consumes the long press, so the click listener does not also fire
                // and close the dialog.
                return true;
            }
        });
    }
}
