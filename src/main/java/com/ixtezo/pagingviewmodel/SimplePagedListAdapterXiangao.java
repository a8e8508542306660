/*
 * Binds a paged feed of image posts to rows in a RecyclerView, one row per SimpleItem.
 * DIFF_CALLBACK lets PagedListAdapter decide which rows changed when a new page list arrives.
 * onBindViewHolder hides the row, sizes the picture, the buttons and the star icon from the screen
 * size held by App, and builds a clickable author line. It shows the row only after all of that
 * work succeeds. Click handlers read shared static state from Challengelist and Index and write to
 * it, so both must already exist when a row is bound or tapped.
 */
package com.ixtezo.pagingviewmodel;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.activity.Challengelist;
import com.ixtezo.activity.GougaoPlayBack;
import com.ixtezo.activity.Index;
import com.ixtezo.activity.MyCommentActivity;
import com.ixtezo.structure.SimpleItem;

import java.io.File;

/**
 * Rows are created from R.layout.item_simple_paging and filled in from the SimpleItem at each
 * adapter position, with paging done by the PagedListAdapter base class.
 */
public class SimplePagedListAdapterXiangao extends PagedListAdapter<SimpleItem, SimplePagedListAdapterXiangao.SimpleViewHolder> {

	/**
	 * Two items count as the same row when their id fields match. The row is redrawn only when
	 * equals reports a change, so equals must cover every field that bind reads.
	 */
	private static final DiffUtil.ItemCallback<SimpleItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<SimpleItem>() {
		@Override
		public boolean areItemsTheSame(SimpleItem oldActor, SimpleItem newActor) {
			return oldActor.id == newActor.id;
		}

		@Override
		public boolean areContentsTheSame(SimpleItem oldActor,
										  SimpleItem newActor) {
			return oldActor.equals(newActor);
		}
	};

	/**
	 * The time of the last accepted comment tap, in milliseconds. The field sits on the adapter
	 * rather than on a holder, so one 1000 ms window is shared by every row.
	 */
	public long timepicclick = 0;//防止连续点击


	/**
	 * The diff callback is passed to the base class so that submitted paged lists are compared off
	 * the main thread before rows are updated.
	 */
	public SimplePagedListAdapterXiangao() {
		super(DIFF_CALLBACK);
	}

	@Override
	public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Passing false for attachToRoot leaves adding the view to the parent to RecyclerView,
		// while the parent's layout params are still used for inflation.
		View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_simple_paging, parent, false);
		return new SimpleViewHolder(layoutView);
	}

	@Override
	public void onBindViewHolder(SimpleViewHolder holder, int position) {
		try {
			// When Challengelist has no instance, bind stops before touching the holder, so a
			// recycled view keeps whatever its last bind showed.
			if (Challengelist.getinstance() == null) {
				return;
			}
			// Every size below is a percentage of these screen dimensions, so all rows are laid
			// out the same way whatever the parent measures.
			final int s_width = App.getInstance().width;
			final int s_height = App.getInstance().height;

			final SimpleItem simpleItem = getItem(position);
			//-------------------------------------

			holder.column.setVisibility(View.GONE);

			// The column is hidden first and is shown again only at the very end of bind. Any
			// early return or caught Throwable along the way therefore leaves the row hidden.
			holder.authortext.setVisibility(View.GONE);
			// An item without a bitmap keeps its row hidden and gets no listeners or sizes.
			if (simpleItem.bitmap == null) {
				ViewGroup.LayoutParams layoutParams = holder.column.getLayoutParams();
				layoutParams.height = 0;
				return;
			}

			holder.boletext.setVisibility(View.GONE);
			for (int i = 0; i < 8; i++) {
				holder.bole[i].setVisibility(View.GONE);
			}
			// Listeners are set again on every bind because holders are recycled. Each closure
			// captures the simpleItem of this position, not the one from an earlier bind.
			holder.zanbutton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// dianzan returns 1 or 0 to report how dznum should change, and any other
					// value leaves dznum as it was. On 1 the animation starts at the button's
					// horizontal centre and at its top, with the top measured from the top of
					// Index's achor view.
					int aa = App.getInstance().dianzan(Challengelist.getinstance(), 1, simpleItem.picnum, simpleItem.dznum, simpleItem.bznum, holder.zanbutton);
					if (aa == 1) {
						simpleItem.dznum++;
						int[] location = new int[2];
						holder.zanbutton.getLocationOnScreen(location);
						location[0] += holder.zanbutton.getWidth() / 2;
						int[] locationsaojie = new int[2];
						Index.getinstance().achor.getLocationOnScreen(locationsaojie);
						location[1] -= locationsaojie[1];

						Challengelist.getinstance().tangguoanimation(location[0], location[1], 1);

					} else if (aa == 0) {
						simpleItem.dznum--;
					}
				}
			});
			//下载
			holder.downloadbutton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});

			//评论处理
			holder.commentbutton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The static Index fields are filled before the negative check runs, so they
					// hold this item's values even when the jump is refused.
					Index.comment_kind = 0;
					Index.comment_number = simpleItem.picnum;
					Index.comment_picnum = Index.comment_number;
					Index.comment_uid = simpleItem.uid;
					if (Index.comment_number < 0) {
						App.getInstance().inform_toastcenter(Challengelist.getinstance(), "跳转出错!");
					} else {
						// This drops a tap that comes within 1000 ms of the last accepted one. For
						// example, taps at t=5000 and t=5400 open only one MyCommentActivity.
						if (Math.abs(Math.abs(Math.abs(System.currentTimeMillis() - timepicclick))) < 1000) {
							return;
						} else {
							timepicclick = System.currentTimeMillis();
						}
						Intent gotogengduo = new Intent();
						// Kind and picture number are sent as strings, while the uid is sent as it
						// is. Challengelist receives the result under request code 9.
						gotogengduo.putExtra("mykind", "" + Index.comment_kind);
						gotogengduo.putExtra("mypicnum", "" + Index.comment_number);
						gotogengduo.putExtra("myuid", Index.comment_uid);
						gotogengduo.setClass(Challengelist.getinstance(), MyCommentActivity.class);
						Challengelist.getinstance().startActivityForResult(gotogengduo, 9);
					}
				}

			});
			holder.zoom.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});

			holder.gxhf.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			holder.zhiding.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			holder.centertop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			holder.num.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			holder.avatorBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {


				}
			});
			// 作品图片处理
			holder.picture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Challengelist.getinstance().tjjbpic(simpleItem.picnum);
					return;

				}
			});
			holder.datetext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {


				}
			});
			// Tapping the star level icon calls gotoxingji on the Index instance.
			holder.gou.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Index.getinstance().gotoxingji();
				}
			});
			holder.qianmingtext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					return;
				}

			});

			//点击用户名处理
			holder.authortext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean shouldreturn = false;

					// An item is blocked when newbj is set and judgepicnum accepts its picnum. A
					// blocked item hides the comment button and the author line and ignores taps
					// on author names. The same test is repeated in each place that needs it.
					if (App.getInstance().newbj) {
						if (App.getInstance().judgepicnum(simpleItem.picnum)) {
							shouldreturn = true;
						}
					}
					if (shouldreturn == false) {
						Challengelist.getinstance().tjjbtzuid(simpleItem.uid);
					}
				}
			});

			//-----------------------------------

			//给第一个元素赋值图片
			if (simpleItem.bitmap != null) {
				//这个地方要根据原图片进行长款比例来计算后面的显示比例。
				ViewGroup.LayoutParams layoutParams = holder.picture.getLayoutParams();

				// The picture is fitted inside a box as wide as the screen and half its height,
				// keeping the bitmap's aspect ratio. On a 1080x1920 screen with an 800x600 bitmap,
				// the box ratio is 1.125 and the bitmap ratio is 1.333. The box is the narrower of
				// the two, so the width stays 1080 and the height becomes 1080/1.333, which is
				// 810.
				layoutParams.width = s_width;
				layoutParams.height = s_height * 50 / 100;
				float ratio = (float) simpleItem.bitmap.getWidth() / simpleItem.bitmap.getHeight();
				int imagewidth = layoutParams.width;
				int imageheight = layoutParams.height;
				float oriimageratio = (float) imagewidth / imageheight;
				if (oriimageratio >= ratio) {
					layoutParams.width = (int) (ratio * layoutParams.height);
				} else {
					layoutParams.height = (int) (layoutParams.width / ratio);
				}
				// The max sizes are set to the same values as the layout params, which keeps the
				// image button from growing past the fitted box.
				holder.picture.setLayoutParams(layoutParams);
				holder.picture.setMaxWidth(layoutParams.width);
				holder.picture.setMaxHeight(layoutParams.height);
				holder.picture.setImageBitmap(simpleItem.bitmap);
				holder.picture.setVisibility(View.VISIBLE);

			} else {
				holder.picture.setVisibility(View.GONE);
			}

			holder.videobofang.setVisibility(View.GONE);
			//下面部分的显示进行处理，赞图标右端点，赞图标和评论图标高度宽度调好。

			App.getInstance().zanpicgengxin(1, simpleItem.picnum, simpleItem.dznum, holder.zanbutton);
			App.getInstance().downloadgengxin(1, simpleItem.bznum, holder.downloadbutton);
			holder.downloadbutton.setVisibility(View.VISIBLE);

			holder.zanbutton.setVisibility(View.VISIBLE);
			App.getInstance().commentgengxin(simpleItem.commentnum, holder.commentbutton);

			boolean shouldreturn = false;
			if (App.getInstance().newbj) {
				if (App.getInstance().judgepicnum(simpleItem.picnum)) {
					shouldreturn = true;
				}
			}
			if (shouldreturn == true) {
				holder.commentbutton.setVisibility(View.GONE);
			} else {
				holder.commentbutton.setVisibility(View.VISIBLE);
			}
			// The like button starts at 20% of the screen width, capped at 70 dp, and 4% of the
			// height. It is then cut to a 3.5:1 ratio. With 1080x1920 and a cap above 216, the
			// size is 216x76, which gives a ratio of 2.84. Since 2.84 is below 3.5, the height
			// becomes (int)(216/3.5), which is 61.
			ViewGroup.LayoutParams layoutParams_like = holder.zanbutton.getLayoutParams();
			layoutParams_like.width = s_width * 20 / 100;
			int px_maxwidth = App.getInstance().dp2px(null, 70);
			if (layoutParams_like.width > px_maxwidth) {
				layoutParams_like.width = px_maxwidth;
			}
			layoutParams_like.height = s_height * 4 / 100;
			float likebuttonratio = (float) layoutParams_like.width / layoutParams_like.height;
			if (likebuttonratio >= 3.5f) {
				//使用当前高度，宽度不足。
				layoutParams_like.width = (int) (layoutParams_like.height * 3.5f);
			} else {
				//高度不足，按宽度来，使用原宽度。
				layoutParams_like.height = (int) (layoutParams_like.width / 3.5f);
			}

			ViewGroup.LayoutParams layoutParams_comment = holder.commentbutton.getLayoutParams();
			// The comment and download buttons copy the like button's final size. That size is
			// already 3.5:1 apart from rounding, so their own ratio checks change at most one
			// pixel.
			layoutParams_comment.width = layoutParams_like.width;
			layoutParams_comment.height = layoutParams_like.height;
			float commentbuttonratio = (float) layoutParams_comment.width / layoutParams_comment.height;
			if (commentbuttonratio >= 3.5f) {
				//使用当前高度，宽度不足。
				layoutParams_comment.width = (int) (layoutParams_comment.height * 3.5f);
			} else {
				//高度不足，按宽度来，使用原宽度。
				layoutParams_comment.height = (int) (layoutParams_comment.width / 3.5f);
			}
			ViewGroup.LayoutParams layoutParamsd = holder.downloadbutton.getLayoutParams();
			layoutParamsd.width = layoutParams_like.width;
			layoutParamsd.height = layoutParams_like.height;
			float downloadratio = (float) layoutParamsd.width / layoutParamsd.height;
			if (downloadratio >= 3.5f) {
				//使用当前高度，宽度不足。
				layoutParamsd.width = (int) (layoutParamsd.height * 3.5f);
			} else {
				//高度不足，按宽度来，使用原宽度。
				layoutParamsd.height = (int) (layoutParamsd.width / 3.5f);
			}
			final Paint paint = new Paint();
			paint.setAlpha(0xff);
			paint.setAntiAlias(true);
			paint.setDither(true);//设置抖动
			paint.setFilterBitmap(true);

			//设置级别图标
			File vectordir6 = new File(Index.getSDPath() + "//zuixinpic/" + simpleItem.picnum + "/total");

			// A level of 10 is the default whenever the folder is missing or empty, or its number
			// is not positive.
			int level = 10;
			if (vectordir6.exists() == true) {
				File[] filelist6 = vectordir6.listFiles();

				if (filelist6.length > 0) {
					int levelnumbers = Integer.parseInt(filelist6[0].getName());
					if (levelnumbers > 0) {
						level = levelnumbers;
					}
				}
			}
			//计算出当前等级
			int b_level = App.getInstance().judgelevel(level);
			// judgelevel maps the level to a band, where 2 to 5 pick their own star drawable and
			// any other value falls back to star1.
			if (b_level == 2) {
				holder.gou.setImageResource(R.drawable.star2);
			} else if (b_level == 3) {
				holder.gou.setImageResource(R.drawable.star3);
			} else if (b_level == 4) {
				holder.gou.setImageResource(R.drawable.star4);
			} else if (b_level == 5) {
				holder.gou.setImageResource(R.drawable.star5);
			} else {
				holder.gou.setImageResource(R.drawable.star1);
			}
			//-----------------------
			ViewGroup.LayoutParams layoutParamsl = holder.gou.getLayoutParams();
			// The star icon gets the screen width left after three buttons of at most 3.5:1 and 20
			// dp of margin, fitted to a 5.359375:1 ratio. On 1080x1920 the button width of 270 is
			// cut to (int)(76.8*3.5), which is 268. If 20 dp is 60 px, 1080-804-60 leaves 216 for
			// the icon, so its height becomes (int)(216/5.359375), which is 40.
			int staricondefaultwidth = s_width * 25 / 100;
			float staricondefaultheight = s_height * 4 / 100;
			// Because the height is a float, this divides in floating point rather than in
			// integers.
			if (staricondefaultwidth / staricondefaultheight >= 3.5f) {
				staricondefaultwidth = (int) (staricondefaultheight * 3.5f);
			}
			layoutParamsl.width = s_width - staricondefaultwidth * 3 - App.getInstance().dp2px(null, 20);
			layoutParamsl.height = s_height * 4 / 100;
			float iconratio = 5.359375f;
			if ((float) layoutParamsl.width / layoutParamsl.height >= iconratio) {
				//使用当前高度，宽度计算。
				layoutParamsl.width = (int) (layoutParamsl.height * iconratio);
			} else {
				layoutParamsl.height = (int) (layoutParamsl.width / iconratio);
			}
			holder.gou.setVisibility(View.VISIBLE);
			//-----------------------
			holder.datetext.setVisibility(View.GONE);

			//-----------------------------
			holder.zoom.setVisibility(View.GONE);
			//--------------------------------------

			holder.gxhf.setVisibility(View.GONE);
			//----------------------
			holder.zhiding.setVisibility(View.GONE);

			holder.gou.setVisibility(View.VISIBLE);

			holder.centertop.setVisibility(View.GONE);
			holder.num.setVisibility(View.GONE);
			//----------------------

			//显示内容
			final String mingmingcontent = simpleItem.mingming;
			//作者那一行只有当命名不为空，并且不超过200字的时候才显示
			if (!(mingmingcontent.equals("")) && (mingmingcontent.length() <= 200)) {
				String author = simpleItem.name;//用户名
				// A name longer than 14 characters is cut to 12 characters plus "..", which is 14
				// in all. Names of 13 or 14 characters are kept whole.
				if (simpleItem.name.length() > 14) {//过长用..表示。
					author = simpleItem.name.substring(0, 12) + "..";
				}

				boolean shouldreturn1 = false;
				if (App.getInstance().newbj) {
					if (App.getInstance().judgepicnum(simpleItem.picnum)) {
						shouldreturn1 = true;
					}
				}
				if (shouldreturn1 == true) {
					holder.authortext.setVisibility(View.GONE);
				} else {
					//
					boolean authorornot = false;
					boolean gallery = false;
					boolean huifang = false;
					String paintauthor = "";//原图作者
					if ((simpleItem.paintuid.length() == 28) || (simpleItem.paintuid.length() == 32)) {
						if (simpleItem.paintnumber > 0) {
							authorornot = true;
							paintauthor = "画师:" + simpleItem.paintname;//原图画师的名字
						}
					}

					if (authorornot == false) {
						if (simpleItem.gallerynumber > 0) {
							gallery = true;
							paintauthor = "原图:授权图库-" + simpleItem.galleryname;
						} else {
							if ((simpleItem.valid > 0) && (simpleItem.copyright.length() > 0) && (simpleItem.copyright.length() <= 32)) {
								gallery = true;
								paintauthor = "原图:" + simpleItem.copyright;
							}
						}
					}
					final String labelnumberauthor = paintauthor;//原图作者名字
					final int authornumberlength = labelnumberauthor.length();
					final String contentofline = "勾线:" + author;//勾线作者

					boolean gogglevisible = false;
					if (simpleItem.huifang == true) {
						if ((simpleItem.orinumber > 0)) {
							gogglevisible = true;
						}
					}
					if (gogglevisible == true) {
						huifang = true;
					}


					// The text reads as the credit label, two spaces, then the line credit, with
					// the playback words added when needed. With the label "画师:abc" (6 characters)
					// and the credit "勾线:xyz" (6 characters), the label span covers 0 to 6, the
					// line author span covers 6 to 14 including the spaces, and the playback span
					// covers 14 to the end.
					final String author1 = labelnumberauthor + "  " + contentofline;
					String huifangcontent = author1;
					final int huifangauthorlength = author1.length();


					if ((simpleItem.picnum2 > 0) || (huifang == true)) {
						huifangcontent = huifangcontent + "  点击回放";
					}

					final SpannableString spanstring = new SpannableString(huifangcontent);

					// Spans are attached only when the row has a painter credit, picnum2 or a
					// playback. A gallery credit on its own is shown as plain text with no gray
					// colour.
					if (((simpleItem.picnum2 > 0) || (authorornot == true) || (huifang == true))) {
						ClickableSpan huifangspan = new ClickableSpan() {
							@Override
							public void onClick(View widget) {
								Challengelist.getinstance().tjjbgxhf(simpleItem.picnum2);
							}

							@Override
							public void updateDrawState(TextPaint ds) {
								ds.setUnderlineText(false); //去掉下划线
								ds.setColor(Color.rgb(250, 114, 150)); //变色
								ds.clearShadowLayer();
							}
						};
						// 进入勾线作者主页
						ClickableSpan asuspan = new ClickableSpan() {
							@Override
							public void onClick(View widget) {

								boolean shouldreturn = false;
								if (App.getInstance().newbj) {
									if (App.getInstance().judgepicnum(simpleItem.picnum)) {
										shouldreturn = true;
									}
								}
								if (shouldreturn == false) {
									Challengelist.getinstance().tjjbtzuid(simpleItem.uid);
								}
							}


							@Override
							public void updateDrawState(TextPaint ds) {
								ds.setUnderlineText(false); //去掉下划线
								ds.setColor(Color.rgb(250, 114, 150)); //变色
								ds.clearShadowLayer();
							}


						};
						//原图作者
						ClickableSpan labelnumberspan = new ClickableSpan() {
							@Override
							public void onClick(View widget) {

								boolean shouldreturn = false;
								if (App.getInstance().newbj) {
									if (App.getInstance().judgepicnum(simpleItem.picnum)) {
										shouldreturn = true;
									}
								}
								if (shouldreturn == false) {
									Challengelist.getinstance().tjjbtzuid(simpleItem.paintuid);
								}
							}

							@Override
							public void updateDrawState(TextPaint ds) {
								ds.setUnderlineText(false); //去掉下划线
								ds.clearShadowLayer();
							}
						};
						ClickableSpan playbackspan = new ClickableSpan() {
							@Override
							public void onClick(View widget) {
								// The bitmap size is stored in GougaoPlayBack's static fields
								// before tjtougaohf runs, so the playback screen can read it from
								// there.
								GougaoPlayBack.bmwidth = simpleItem.bitmap.getWidth();
								GougaoPlayBack.bmheight = simpleItem.bitmap.getHeight();
								Challengelist.getinstance().tjtougaohf(simpleItem.orinumber);
							}

							@Override
							public void updateDrawState(TextPaint ds) {
								ds.setUnderlineText(false); //去掉下划线
								ds.setColor(Color.rgb(250, 114, 150)); //变色
								ds.clearShadowLayer();
							}
						};
						//----------------------


						try {
							// Once spans exist, a plain click listener on the whole TextView is
							// replaced with one that does nothing. Taps then reach only the span
							// under the finger through LinkMovementMethod.
							holder.authortext.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									return;

								}
							});

							if (authorornot == true) {
								spanstring.setSpan(new ForegroundColorSpan(Color.rgb(251, 140, 74)), 0, authornumberlength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								spanstring.setSpan(labelnumberspan, 0, authornumberlength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

							} else {
								if (gallery == true) {
									spanstring.setSpan(new ForegroundColorSpan(Color.rgb(54, 71, 92)), 0, authornumberlength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								}
							}

							spanstring.setSpan(asuspan, authornumberlength, huifangauthorlength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


							// When picnum2 is positive, its span takes the trailing words ahead of
							// the orinumber playback, even when both apply.
							if (simpleItem.picnum2 > 0) {
								spanstring.setSpan(huifangspan, huifangauthorlength, huifangcontent.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							} else {
								if (huifang == true) {
									spanstring.setSpan(playbackspan, huifangauthorlength, huifangcontent.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
								}
							}
						} catch (Throwable t) {
							// If building the spans fails, the row stays hidden and the text is
							// never set.
							holder.column.setVisibility(View.GONE);
							return;
						}
					}
					holder.authortext.setText(spanstring);
					// LinkMovementMethod has to be set, or ClickableSpan onClick is never called
					// from touches on the text.
					holder.authortext.setMovementMethod(LinkMovementMethod.getInstance());
					holder.authortext.setTextColor(Color.rgb(250, 114, 150));

					holder.authortext.setVisibility(View.VISIBLE);
				}
				holder.qianmingtext.setTextColor(Color.rgb(51, 51, 51));
				holder.qianmingtext.setText(mingmingcontent);

				holder.qianmingtext.setVisibility(View.VISIBLE);
			} else {
				holder.qianmingtext.setVisibility(View.GONE);
			}
			// The row is shown only here, after every step above has succeeded. Its width is set
			// to the screen and its height wraps its content.
			ViewGroup.LayoutParams layoutParams1 = holder.column.getLayoutParams();
			layoutParams1.width = s_width;
			layoutParams1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			holder.column.setLayoutParams(layoutParams1);
			holder.column.setVisibility(View.VISIBLE);

		} catch (Throwable t) {
			holder.column.setVisibility(View.GONE);
		}

	}

	/**
	 * Holds the row's views, which are looked up once when the holder is created so that bind does
	 * no findViewById calls.
	 */
	public static class SimpleViewHolder extends RecyclerView.ViewHolder {
		public FrameLayout column;
		public ImageButton picture;
		public ImageButton downloadbutton;
		public ImageButton zanbutton;
		public ImageButton commentbutton;
		public TextView qianmingtext;
		public TextView datetext;
		public ImageButton gou;
		public ImageButton zoom;
		public ImageButton gxhf;
		public ImageButton zhiding;
		public ImageButton centertop;
		public LinearLayout num;
		public ImageButton boletext;
		public ImageButton videobofang;
		/**
		 * Eight slots filled from bole1 to bole8. Bind hides all of them by index, so the length
		 * has to stay 8.
		 */
		public ImageButton bole[] = new ImageButton[8];
		public View topline;
		public ImageButton avatorBtn;
		public TextView nameTxt;
		public ImageButton levelBtn;
		public TextView authortext;
		public ImageButton dashangbutton;

		public SimpleViewHolder(View view) {
			super(view);
			column = view.findViewById(R.id.column);
			picture = view.findViewById(R.id.pic);
			downloadbutton = view.findViewById(R.id.download);
			zanbutton = view.findViewById(R.id.zan);
			commentbutton = view.findViewById(R.id.comment);
			qianmingtext = view.findViewById(R.id.qianming);
			datetext = view.findViewById(R.id.date);
			gou = view.findViewById(R.id.gou);
			zoom = view.findViewById(R.id.zoom);
			gxhf = view.findViewById(R.id.gxhf);
			zhiding = view.findViewById(R.id.zhiding);
			num = view.findViewById(R.id.num);
			centertop = view.findViewById(R.id.centertop);
			boletext = view.findViewById(R.id.boletext);
			videobofang = view.findViewById(R.id.videobofang);
			bole[0] = view.findViewById(R.id.bole1);
			bole[1] = view.findViewById(R.id.bole2);
			bole[2] = view.findViewById(R.id.bole3);
			bole[3] = view.findViewById(R.id.bole4);
			bole[4] = view.findViewById(R.id.bole5);
			bole[5] = view.findViewById(R.id.bole6);
			bole[6] = view.findViewById(R.id.bole7);
			bole[7] = view.findViewById(R.id.bole8);
			topline = view.findViewById(R.id.topline);
			authortext = view.findViewById(R.id.author);
			avatorBtn = view.findViewById(R.id.avatarBtn);
			nameTxt = view.findViewById(R.id.nameTxt);
			levelBtn = view.findViewById(R.id.levelBtn);
			dashangbutton = view.findViewById(R.id.dashang);
			// The dashang button is hidden once here and is not touched in bind.
			dashangbutton.setVisibility(View.GONE);
		}
	}
}
