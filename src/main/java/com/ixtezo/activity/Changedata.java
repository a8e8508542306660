/*
 * Lets a logged-in user edit their own profile: signature, nickname, gender, tags, avatar, banner
 * image and bound phone number. Click handlers gather input, either from dialogs or from a
 * pick-then-crop activity chain. Each then sets a pending flag and a start time and starts a
 * background thread that runs httpget.start(). That method builds a request URL from a numeric
 * kind, sends a GET or a JPEG POST, reads the JSON "status" and posts a code to myHandler, which
 * updates the views, the static Index fields and local storage on the UI thread. MyThread2 polls
 * the pending flags and posts a failure code once a request has been pending for 10 seconds
 * without being cleared.
 */
package com.ixtezo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.data.Constants;
import com.ixtezo.view.CropView;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class Changedata extends BaseActivity{
   
	/**
	 * Bound in ui(); reset() writes the phone, nickname and gender values into them.
	 */
	public TextView phonetext,nichengtext,gendertext,qianmingtext,biaoqiantext;
	/**
	 * Start time for the pending user-page jump; MyThread2 posts 244 when tzuidload is 1 and this
	 * is at least 10 s old.
	 */
	public long tzuidtime=0;
	public int tzuidload=0;
	/**
	 * changetimestart and changebj time the signature, nickname and tag requests; a 201 clears
	 * changebj, otherwise MyThread2 posts 202 after 10 s.
	 */
	public long changetimestart=0;
	public boolean changebj=false;
	/**
	 * nichengbj and qmbj tell the 201 branch of myHandler whether to report a nickname change or a
	 * general profile change.
	 */
	public boolean nichengbj=false;
	public boolean qmbj=false;
	/**
	 * Set when code 784 arrives; the verification dialog rejects codes entered more than 60 s
	 * after this.
	 */
	public long identifystarttime=0;
	/**
	 * Scaled avatar written in onActivityResult; the 2058 upload compresses it and the 203 handler
	 * copies it into Index.touxiang, so it must stay set until the upload finishes.
	 */
	public Bitmap touxiangchange=null;
	public long touxiangtimestart;
	public boolean touxiangbj=false;
	/**
	 * bannertimestart and bannerbj time the banner upload; 610 clears the flag, otherwise
	 * MyThread2 posts 609 after 10 s.
	 */
	public long bannertimestart=0;
	public boolean bannerbj=false;
	/**
	 * True from onCreate until onDestroy, so other code can check whether this screen exists.
	 */
	public static boolean Changedataactive=false;
	
	/**
	 * Shared by the back button and the hardware back key, which both close the screen with the
	 * same exit animation.
	 */
	public void back(View v){
		this.finish();
		overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
	}
	
	/**
	 * Opens a dialog for the signature and checks input before any request. Whether the dialog
	 * closes depends on the mShowing field, which is set by reflection on the dialog's superclass.
	 */
	public void qianming(View v){
		
		final EditText inputServer = new EditText(this);
		// An empty stored signature shows a hint; otherwise the current text is placed in the box
		// for editing.
		if(Index.qianming.length()==0) {
			inputServer.setHint("请输入您的个性签名（不超过32字符）");
		}
		else {
			inputServer.setText(Index.qianming);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("输入个性签名").setIcon(
				R.drawable.logosmall).setView(inputServer);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						String nichengtext = inputServer.getText().toString();
						// Only spaces are removed for this test, so "   " counts as empty, but a
						// string made only of tabs or line breaks passes.
						if(nichengtext.replaceAll(" ", "").equals("")){
							App.getInstance().inform_toastcenter(Changedata.this, "修改失败，个性签名不能为空");
							// mShowing=false keeps the dialog open after the button click
							try {
								Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
								field.setAccessible(true);
								field.set(dialog, false);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						else{
							  // The limit counts Java chars (UTF-16 units), so 32 Chinese
							  // characters pass and a 33-letter string fails.
							  if (nichengtext.length()>32) {
								  App.getInstance().inform_toastcenter(Changedata.this, "修改失败，个性签名长度不能超过32个字符");
									try {
										Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
										field.setAccessible(true);
										field.set(dialog, false);
									} catch (Exception e) {
										e.printStackTrace();
									}
							  }
							  else {
												 // Line breaks become spaces so the signature stays
												 // on one line before it is stored and sent.
												 nichengtext = nichengtext.replace("\r", " ");
												 nichengtext = nichengtext.replace("\n", " ");
									             // Index.qianming is updated before the server
									             // replies, so a failed request still leaves the new
									             // text in memory.
									             Index.qianming=nichengtext;
									             changetimestart=System.currentTimeMillis();
									             changebj=true;
									             qmbj=true;
											     // The request runs off the UI thread; its result
											     // comes back through myHandler as 201 or 202.
											     new Thread(()->new httpget(0,2049,Index.qianming).start()).start();
											        try {
														// Setting mShowing back to true lets the dialog
														// dismiss normally after a valid entry, undoing any
														// false left by an earlier rejected click.
														Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
														field.setAccessible(true);
														field.set(dialog, true);
													} catch (Exception e) {
														e.printStackTrace();
													}
										      }
							 
							
								}
						}
					
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						try {
							Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
							field.setAccessible(true);
							field.set(dialog, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				
		});
		builder.show();
			 
		// The toast appears at the same time as the dialog, as a second prompt for the
		// 32-character limit.
		App.getInstance().inform_toast(Changedata.this, "请输入您的个性签名（不超过32字符）");

		}
	
	/**
	 * The tag screen answers with result code 113 and a "tagmes" extra, which onActivityResult
	 * handles under request 112.
	 */
	public void biaoqian(View v){
		MyTagActivity.newuser=false;
		startActivityForResult(new Intent(Changedata.this,MyTagActivity.class), 112);
	}
	
	/**
	 * Only runs when loginbj is 2 and uid is non-empty; the phone screen returns result 333 with a
	 * "phone" extra under request 222.
	 */
	public void phone(View v){
		if(Index.loginbj==2&&(!Index.uid.equals(""))){
			startActivityForResult(new Intent(Changedata.this,PhoneActivity.class), 222);
		    overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		}
	}
	
	/**
	 * Nickname dialog with the same login check and reflection-based keep-open handling as the
	 * signature dialog, but with a 12-char limit.
	 */
	public void nicheng(View v){
		if(Index.loginbj==2&&(!Index.uid.equals(""))){
				         final EditText inputServer = new EditText(this);
						 // Unlike the signature, Index.nicheng is only replaced in httpget after
						 // the server answers "ok".
						 inputServer.setText(Index.nicheng);
						 AlertDialog.Builder builder = new AlertDialog.Builder(this);
						 builder.setTitle("输入新昵称").setIcon(
						 R.drawable.logosmall).setView(inputServer);
						 builder.setPositiveButton("确定",
						 new DialogInterface.OnClickListener() {
					
							public void onClick(DialogInterface dialog, int which) {
								String nichengtext = inputServer.getText().toString();
								if(nichengtext.replaceAll(" ", "").equals("")){
									App.getInstance().inform(Changedata.this, "修改失败，昵称不能为空");
									try {
										Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
										field.setAccessible(true);
										field.set(dialog, false);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								else{
									  if (nichengtext.length()>12) {
										  App.getInstance().inform(Changedata.this, "修改失败，昵称长度不能超过12个字符");
											try {
												Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
												field.setAccessible(true);
												field.set(dialog, false);
											} catch (Exception e) {
												e.printStackTrace();
											}
									  }
									  else {
										             changetimestart=System.currentTimeMillis();
										             changebj=true;
										             nichengbj=true;
										             // Copies the text into a local that is never
										             // reassigned, because the lambda below can only
										             // capture effectively final variables.
										             String nicheng=nichengtext;
												     new Thread(()->new httpget(0,2047,nicheng).start()).start();
												        try {
															Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
															field.setAccessible(true);
															field.set(dialog, true);
														} catch (Exception e) {
															e.printStackTrace();
														}
											        }
								 }
							}
						 });
						 builder.setNegativeButton("取消",
						 new DialogInterface.OnClickListener() {
					
							public void onClick(DialogInterface dialog, int which) {
								try {
									Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, true);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

				});
		builder.show();
		}

	}
	
	
	/**
	 * Avatar flow, step 1: pick any image (request 3); onActivityResult sends it to the crop
	 * screen and then uploads the result.
	 */
	public void tx(View v){
		if(Index.loginbj==2&&(!Index.uid.equals(""))){
				 Intent intent = new Intent(Intent.ACTION_PICK);
				 intent.setType("image/*");
				 startActivityForResult(intent, 3);
		}
	}
	
	/**
	 * Banner flow, step 1: pick an image under request 12; cropping and the 2059 upload follow in
	 * onActivityResult.
	 */
	public void getbanner() {
		 Intent intent = new Intent(Intent.ACTION_PICK);
		 intent.setType("image/*");
		 startActivityForResult(intent, 12);
	}
	
	public void banner(View v){
		// Unlike the other editors, the banner needs a uid of exactly 32 or 28 characters, not
		// just a non-empty one.
		if(Index.loginbj==2&&(Index.uid.length()==32||Index.uid.length()==28)){
			getbanner();
		}
		
	}
	
	/**
	 * Positive button sends status 1 and negative sends status 2 with kind 2048. No pending flag
	 * is set, so MyThread2 never times this request out.
	 */
	public void gender(View v){
		if(Index.loginbj==2&&(!Index.uid.equals(""))){
			new AlertDialog.Builder(this)
			.setTitle("设置性别")
			.setIcon(R.drawable.logosmall)
			.setPositiveButton("男", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					         new Thread(()->new httpget(0,2048,1).start()).start();
					         App.getInstance().inform_toast(Changedata.this, "正在设置中");
				}
			})
			.setNegativeButton("女", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					new Thread(()->new httpget(0,2048,2).start()).start();
			         App.getInstance().inform_toast(Changedata.this, "正在设置中");
				}
			})
			.setNeutralButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			})
			.show();
			
		}
	}
	
	/**
	 * Routes the back key through back() so it plays the same exit animation; all other keys go to
	 * the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN){ 
				back(null);
                return true; 
             }
             return super.onKeyDown(keyCode, event); 
    } 
	
	/**
	 * Dispatches on request code. Request 3 leads to 20 (avatar crop) and 12 leads to 21 (banner
	 * crop). Requests 112 and 222 take results from the tag and phone screens.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 3) {
			if(resultCode == RESULT_OK){
				Uri source = data.getData();
		        // CropView.ratio is a static value read by the crop screen, so it must be set
		        // before that screen starts.
		        CropView.ratio=1;
		     	startActivityForResult(ImageCropActivity.getIntent(this, source), 20);
			}
		}
		else if(requestCode == 12){
			if(resultCode == RESULT_OK){
				 Uri source = data.getData();
		         // For reference, 1080 × 0.65625 = 708.75, close to the 1080×708 size the banner
		         // is later scaled to.
		         CropView.ratio=0.65625f;
		     	 startActivityForResult(ImageCropActivity.getIntent(this, source), 21);
			}
		}
		else if(requestCode == 20) {
	         // Any Throwable while decoding or scaling is swallowed, so a bad image leaves
	         // touxiangbj false and no upload starts.
	         if(resultCode == RESULT_OK){
		        	try {
		        		 Uri source = ImageCropActivity.getResult(data);
		        		 // The image is first loaded at up to 300×300, then scaled to 150×150 for
		        		 // upload.
		        		 Bitmap bitmap=App.getInstance().setPic(source,300,300);
		        		 this.touxiangchange=App.getInstance().zoomImage(bitmap, 150.0, 150.0);
		        		 if (touxiangchange!=null) {
		        			 touxiangtimestart=System.currentTimeMillis();
		        			 touxiangbj=true;
		        			 new Thread(()->new httpget(0,2058).start()).start();
		        		 }
					  } 
			          catch (Throwable e) {
					  }	
	         }
		}
		else {
			// The banner, tag and phone results share one try; any Throwable ends the branch
			// silently.
			try {
				if(requestCode == 21) {
			         if(resultCode == RESULT_OK){
			        		 Uri source = ImageCropActivity.getResult(data);
			        		 Bitmap bitmap=App.getInstance().setPic(source,1400,1400);
			        		 // Portrait images, where width is less than height, are rejected with
			        		 // a toast and nothing is uploaded. A square image passes.
			        		 if(bitmap.getWidth()<bitmap.getHeight()) App.getInstance().inform_toast(this, "请选择横幅图片(宽度大于高度)");
			        		 else {
			        		     // bitmap2 is assigned once, so the lambda can capture it for the
			        		     // 2059 upload.
			        		     Bitmap bitmap2=App.getInstance().imageZoom(bitmap, 1080, 708);
			        		     if(bitmap2!=null) {
			        		    	 bannertimestart=System.currentTimeMillis();
			              		     bannerbj=true;
			              		     new Thread(()->new httpget(0,2059,bitmap2).start()).start();
			        		     }
			        		   }
						  }
				}
				else if (requestCode == 112) {
					 // Tag changes reuse changebj and qmbj, so success shows the general profile
					 // message.
					 if(resultCode == 113){
						 Index.biaoqian = data.getStringExtra("tagmes");
						 changetimestart=System.currentTimeMillis();
					     changebj=true;
					     qmbj=true;
					     new Thread(()->new httpget(0,2065,Index.biaoqian).start()).start();
					 }
				}
				else if (requestCode == 222) {
					 // Only the phone label is updated here; Index.phonenumber is updated in the
					 // 2199 response.
					 if(resultCode == 333){
						String phone = data.getStringExtra("phone");
						phonetext.setText(phone);
					 }
				}
			 } 
	         catch (Throwable e) {
				}	
		}	
		
	}
	
    /**
     * Runs on the UI thread, handling codes posted by httpget and MyThread2; each branch shows
     * messages and updates views or Index fields.
     */
    public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 243 and 244 end a user-page jump; both clear tzuidload so MyThread2 stops timing it.
			if (msg.what == 243) {
				 if(dialog != null){dialog.cancel();}
				 Changedata.this.tzuidpage0();
			     tzuidload=0;
			}
			else if (msg.what == 244) {
				 if(dialog != null){dialog.cancel();}
			     App.getInstance().inform(Changedata.this, "跳转失败!");
			     tzuidload=0;
			}
			else if (msg.what == 201) {
				changebj=false;
				if (nichengbj) {
		             App.getInstance().inform(Changedata.this, "昵称修改成功！");
		             App.getInstance().sp.put(Changedata.this, "name", Index.nicheng);
		             nichengbj = false;
		             Changedata.this.reset();
				}
				else if (qmbj) {
					  App.getInstance().inform(Changedata.this, "个人资料修改成功！");
					  qmbj = false;
					  Changedata.this.reset();
				}
				
			}
			else if (msg.what == 202) {
			     App.getInstance().inform_toast(Changedata.this, "修改失败！");
			}
			else if (msg.what == 784) {
				HashMap<String, String> map = new HashMap<String, String>();
    	    	map.put("kind", "bangding");
    	    	MobclickAgent.onEvent(Changedata.this, "yanzhengma",map);
			    App.getInstance().inform_toast(Changedata.this, "发送成功！请查收验证码并在60秒内输入~");
			    identifystarttime=System.currentTimeMillis();
			    final EditText inputServer = new EditText(Changedata.this);
				inputServer.setText("");
				AlertDialog.Builder builder = new AlertDialog.Builder(Changedata.this);
				builder.setTitle("输入验证码").setIcon(
				R.drawable.logosmall).setView(inputServer).setCancelable(false);
				builder.setPositiveButton("确定",
								 new DialogInterface.OnClickListener() {
							
									public void onClick(DialogInterface dialog, int which) {
										final String nichengtext = inputServer.getText().toString();
										// Once 60,000 ms have passed, the dialog closes with a
										// timeout message instead of sending anything.
										if((System.currentTimeMillis()-identifystarttime)>60*1000l) {
											App.getInstance().inform(Changedata.this, "已超时！");
											try {
												Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
												field.setAccessible(true);
												field.set(dialog, true);
											} catch (Exception e) {
												e.printStackTrace();
											}
											
										  }
										   else if(nichengtext.replaceAll(" ", "").equals("")){
													App.getInstance().inform(Changedata.this, "验证码不能为空！");
													try {
														Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
														field.setAccessible(true);
														field.set(dialog, false);
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
									           else if(nichengtext.length()>6||nichengtext.length()<4) {
									        	   App.getInstance().inform(Changedata.this, "验证码长度不对！");
													try {
														Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
														field.setAccessible(true);
														field.set(dialog, false);
													} catch (Exception e) {
														e.printStackTrace();
													}
											  }
									        else {
									        	     try {
									        	    	 // Parsing to long and back removes leading zeros, so
									        	    	 // "0123" is sent as "123". Non-numeric input jumps
									        	    	 // to the catch and shows a message.
									        	    	 long temp = Long.parseLong(nichengtext);
									        	    	 String temp2=""+temp;
											        	 new Thread(()->new httpget(0,2199,temp2).start()).start();
														 try {
																Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
																field.setAccessible(true);
																field.set(dialog, true);
														} catch (Exception e) {
														  e.printStackTrace();}
						        	    		  
														
									        	     }
									        	     catch(Exception e) {
									        	    	 App.getInstance().inform(Changedata.this, "请输入数字！");
	
									        	     }
									          }
									      }
								 }); 
							 builder.setNegativeButton("取消",
								 new DialogInterface.OnClickListener() {
							
									public void onClick(DialogInterface dialog, int which) {
										try {
											Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
											field.setAccessible(true);
											field.set(dialog, true);
										} catch (Exception e) {
											e.printStackTrace();
										}
									  }
				
					});
				 builder.show();
			}
			else if (msg.what == 785) {
				 App.getInstance().inform(Changedata.this, "发送失败！");
			}
			else if (msg.what == 786) {
				MobclickAgent.onEvent(Changedata.this, "setphone");
				App.getInstance().inform(Changedata.this, "验证成功！已绑定手机号"+Index.phonenumber);
				Changedata.this.reset();	
			}
			else if (msg.what == 787) {
				 App.getInstance().inform(Changedata.this, "验证失败！");
			}
			else if (msg.what == 788) {
				 App.getInstance().inform_toast(Changedata.this, "验证过于频繁，请稍后再试~");
			}
			else if (msg.what == 791) {
				 App.getInstance().inform_toast(Changedata.this, "该手机号码已经绑定了账号");
			}
			else if (msg.what == 795) {
				 App.getInstance().inform(Changedata.this, "解绑成功");
				 Index.phonenumber="";
				 Changedata.this.reset();
			}
			else if (msg.what == 796) {
				 App.getInstance().inform_toast(Changedata.this, "解绑失败！");
			}
		    else if (msg.what == 624) {
		    	 // Clears any cached banner folder and resets the home screen's banner view to the
		    	 // built-in drawable.
		    	 App.getInstance().inform_toast(Changedata.this, "封面设置成功！");
		    	 App.getInstance().deleteDir(new File(Index.getSDPath()+"//banner"));
			     Index.getinstance().banner.setImageResource(R.drawable.banner);
			}
			else if (msg.what == 625) {
					 App.getInstance().inform_toast(Changedata.this, "封面设置失败！");
			}
			else if (msg.what == 687) {
					 App.getInstance().inform_toast(Changedata.this, "性别修改成功");
					 App.getInstance().inform(Changedata.this, "性别修改成功！");
					 // arg1 carries the status sent in the request; 1 maps to male and any other
					 // value to female.
					 int gender=msg.arg1;
					 if (gender==1) Index.gender="男";
					 else Index.gender="女";
		             App.getInstance().sp.put(Changedata.this, "gender", gender);
				     Changedata.this.reset();
			}
			else if (msg.what == 610) {
				if (bannerbj) {
					App.getInstance().inform_toast(Changedata.this, "封面修改成功");
					App.getInstance().inform(Changedata.this, "封面修改成功！");
			    	bannerbj=false;
			    	MobclickAgent.onEvent(Changedata.this, "bannerchange");
				}
			}
			else if (msg.what == 609) {
				App.getInstance().inform_toast(Changedata.this, "连接超时，封面修改失败！");
			}
			else if (msg.what == 203) {
				    // Skipped if MyThread2 already cleared touxiangbj after the 10 s timeout, so a
				    // late success is not applied.
				    if (touxiangbj) {
					   // The avatar is drawn onto an opaque black ARGB_8888 canvas of the same
					   // size, so transparent pixels become black.
					   Index.touxiang=Bitmap.createBitmap(touxiangchange.getWidth(), touxiangchange.getHeight(), Bitmap.Config.ARGB_8888);
					   Canvas canvas=new Canvas(Index.touxiang);
					   canvas.drawColor(Color.BLACK);  
					   Paint paint =new Paint();
					   paint.setAntiAlias(true);
					   paint.setDither(true);
					   paint.setFilterBitmap(true);
					   Rect rect =new Rect(0,0,touxiangchange.getWidth(),touxiangchange.getHeight());
					   canvas.drawBitmap(touxiangchange, rect, rect, paint);
				       try {
				    	   // Saves the avatar as the user's own copy and, for uids of 28 or 32
				    	   // characters, also under a file named by the uid. Save errors are
				    	   // ignored.
				    	   App.getInstance().saveImagetosd(Index.touxiang, "//self/", "tx");
				    	   if (Index.uid.length()==28||Index.uid.length()==32) App.getInstance().saveImagetosd(Index.touxiang, "//txuid/", Index.uid);  	     
					   } catch (Throwable e) {}
					   App.getInstance().inform(Changedata.this, "头像修改成功！");
					   Changedata.this.touxiangbj=false;
				    }
			}
			
		}
	}; 
	
	/**
	 * One network request. The constructors only fill the fields that a kind needs, and start()
	 * does the blocking work, so it must be called off the UI thread.
	 */
	class httpget
	{
		 int picnum=0;
		 int kind=0;
		 int option=0,option2=0,option3=0,option4=0;
		 String text="";
		 String text2="";
		 String text3="";
	     int relinkcout=0;
		 Bitmap bitmap;
		 public httpget(){
		 }
		 public httpget(int picnum,int kind,Bitmap bitmap){
			 this.picnum=picnum;
			 this.kind=kind;
			 this.bitmap=bitmap;
		 }
		 public httpget(int picnum,int kind){
			 this.picnum=picnum;
			 this.kind=kind;
		 }
		 public httpget(int picnum,int kind,String text){
			 this.picnum=picnum;
			 this.kind=kind;
			 this.text=text;
		 }
		 public httpget(int picnum,int kind,int option){
			 this.picnum=picnum;
			 this.kind=kind;
			 this.option=option;
		 }
		  public httpget(int picnum,int kind,String text,String text2){
			 this.picnum=picnum;
			 this.kind=kind;
			 this.text=text;
			 this.text2=text2;		 
		 }
		 
		  public httpget(int picnum,int kind,int option,String text){
			 this.picnum=picnum;
			 this.kind=kind;
			 this.option=option;
			 this.text=text;			
		 }
		  
		  public httpget(int picnum,int kind,int option,String text,String text2){
				 this.picnum=picnum;
				 this.kind=kind;
				 this.option=option;
				 this.text=text;
				 this.text2=text2;
			}

			public httpget(int picnum,int kind,int option,int option2,int option3,String text){
				 this.picnum=picnum;
				 this.kind=kind;
				 this.option=option;
				 this.option2=option2;
				 this.option3=option3;
				 this.text=text;
			}
		  
		  public httpget(int picnum,int kind,int option,int option2,String text){
				 this.picnum=picnum;
				 this.kind=kind;
				 this.option=option;
				 this.option2=option2;
				 this.text=text;			
			 }
		 public httpget(int picnum,int kind,int option,int option2){
			 this.picnum=picnum;
			 this.kind=kind;
			 this.option=option;
			 this.option2=option2;
		 }
		 public httpget(int picnum,int kind,int option,int option2,int option3){
			 this.picnum=picnum;
			 this.kind=kind;
			 this.option=option;
			 this.option2=option2;
			 this.option3=option3;			
	      }
		 
		 /**
		  * Full constructor that sets every field, including relinkcout.
		  */
		 public httpget(int picnum,int kind,int option,int option2,int option3,int option4,
				 String text,String text2,String text3,Bitmap bitmap,int relinkcout){
			   this.picnum=picnum;
			   this.kind=kind;
			   this.option=option;
			   this.option2=option2;
			   this.option3=option3;
			   this.option4=option4;
			   this.text=text;
		       this.text2=text2;
			   this.text3=text3;	
			   this.bitmap=bitmap;
			   this.relinkcout=relinkcout;
		 }
		 
		 public httpget(int picnum,int kind,int option,int option2,int option3,int option4){
			 this.picnum=picnum;
			 this.kind=kind;
			 this.option=option;
			 this.option2=option2;
			 this.option3=option3;
			 this.option4=option4;			
		 }
		 
		 
		/**
		 * Returns true once the request finishes without a thrown error, even if the server
		 * reported failure. Any Throwable, such as a timeout, JSON error or null URL, returns
		 * false with no handler message, so only MyThread2's timers report the failure.
		 */
		public boolean start(){ 
			try {
				 // Keeps the unencoded text so the nickname branch can store the readable value in
				 // Index.nicheng.
				 String oldurl=text;
				 // All three text fields are encoded as UTF-8 query values, so spaces and Chinese
				 // characters stay valid in the URL.
				 text=URLEncoder.encode(text,"utf-8");
				 text2=URLEncoder.encode(text2,"utf-8");
				 text3=URLEncoder.encode(text3,"utf-8");
				 URL url = null;
				  // Picks the endpoint by kind; uid and token go in the query string. A kind with
				  // no match leaves url null, and openConnection then throws into the catch.
				  if (kind==2005) url = new URL("http://"+Constants.domaincdn+"/pic/tusegao/fengedata?picnum="+picnum);
				 else if(kind==2058) url = new URL("http://"+Constants.domain+":51702/func/changeprofile/avatar?uid="+(Index.uid)+"&token="+App.token);
				 else if(kind==2059) url = new URL("http://"+Constants.domain+":51702/func/changeprofile/banner?uid="+(Index.uid)+"&token="+App.token);
				 else if(kind==2047) url = new URL("http://"+Constants.domain+":51702/func/changeprofile/name?uid="+(Index.uid)+"&token="+App.token+"&name="+(text));
				 else if(kind==2048) url = new URL("http://"+Constants.domain+":51702/func/changeprofile/gender?uid="+(Index.uid)+"&token="+App.token+"&status="+(option));
				 else if(kind==2049) url = new URL("http://"+Constants.domain+":51702/func/changeprofile/signature?uid="+(Index.uid)+"&token="+App.token+"&keywords="+(text));
				 else if(kind==2065) url = new URL("http://"+Constants.domain+":51702/func/changeprofile/mytag?uid="+(Index.uid)+"&token="+App.token+"&keywords="+(text));
			     else if(kind==2198) url = new URL("http://"+Constants.domain+":51702/func/bindphone/send?uid="+(Index.uid)+"&token="+App.token+"&keywords="+(text));
			     else if(kind==2199) url = new URL("http://"+Constants.domain+":51702/func/bindphone/verify?uid="+(Index.uid)+"&token="+App.token+"&keywords="+(text));
			     else if(kind==2200) url = new URL("http://"+Constants.domain+":51702/func/bindphone/remove?uid="+(Index.uid)+"&token="+App.token);
				 
				 HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				   // Connect and read each time out after 5 s, well inside MyThread2's 10 s
				   // window.
				   conn.setConnectTimeout(5000);
				   conn.setReadTimeout(5000);
				   // Every kind except the avatar (2058) and banner (2059) uploads is a GET whose
				   // JSON reply is read in full and then parsed.
				   if (kind!=2058&&kind!=2059) {
				 	    conn.setRequestMethod("GET");
				 	    InputStream in = conn.getInputStream();
				 	    DataInputStream dis = new DataInputStream(in);
				 		if (kind==2145){
				 			byte[] data=App.getInstance().getByInputStream(dis);
				 			String re = new String(data,"UTF-8");
				 			JSONObject jsonObject = new JSONObject(re);
				 			String status = jsonObject.getString("status");
				 			if (status!=null&&status.equals("ok")) {
				 				
				 				Message msg = new Message();
								if(option==1) msg.what = 812;
				 				else msg.what = 811;
								Changedata.this.myHandler.sendMessage(msg);
				 			}
				 			else {
				 				Message msg = new Message();
								if(option==1) msg.what = 805;
				 				else msg.what = 807;
								Changedata.this.myHandler.sendMessage(msg);
				 			}
				 			
				 		}
				 		else if (kind==2062){
				 			byte[] data=App.getInstance().getByInputStream(dis);
				 			String re = new String(data,"UTF-8");
				 			JSONObject jsonObject = new JSONObject(re);
				 			String status = jsonObject.getString("status");
				 			int return_code=jsonObject.getInt("return_code");
				 			if (status!=null&&status.equals("ok")) {
				 				
				 				Message msg = new Message();
								if(option==1) msg.what = 804;
				 				else msg.what = 806;
								Changedata.this.myHandler.sendMessage(msg);
				 			}
				 			else if (return_code==4){
				 				Message msg = new Message();
				 				msg.what = 808;
								Changedata.this.myHandler.sendMessage(msg);
				 				
				 			}
				 			else {
				 				Message msg = new Message();
								if(option==1) msg.what = 805;
				 				else msg.what = 807;
								Changedata.this.myHandler.sendMessage(msg);
				 			}
				 			
				 		}
				 		else if (kind==2047) {
				 			byte[] data=App.getInstance().getByInputStream(dis);
				 			String re = new String(data,"UTF-8");
				 			JSONObject jsonObject = new JSONObject(re);
				 			String status = jsonObject.getString("status");
				 			// return_code is read before status is checked; if the key is absent,
				 			// getInt throws and no message is posted.
				 			int return_code=jsonObject.getInt("return_code");
				 			if (status!=null&&status.equals("ok")) {
				 				// Stores the value from before encoding, so the name shown is
				 				// readable text, not percent-escaped.
				 				Index.nicheng=oldurl;
				 				Message msg = new Message();
				 				msg.what = 201;
								Changedata.this.myHandler.sendMessage(msg);
				 			}
				 			else if (return_code==6) {
				 				
				 				// A return_code of 6 posts 809, which myHandler has no branch for,
				 				// so nothing is shown.
				 				Message msg = new Message();
								msg.what = 809;
								Changedata.this.myHandler.sendMessage(msg);
				 				
				 			}
				 			else {
				 					Message msg = new Message();
				 			 		msg.what = 202;
				 					Changedata.this.myHandler.sendMessage(msg);
				 			}
				 		}
				 		else if (kind==2048) {
				 			byte[] data=App.getInstance().getByInputStream(dis);
				 			String re = new String(data,"UTF-8");
				 			JSONObject jsonObject = new JSONObject(re);
				 			String status = jsonObject.getString("status");
				 			int return_code=jsonObject.getInt("return_code");
				 			if (status!=null&&status.equals("ok")) {
				 				
				 				Message msg = new Message();
				 				msg.what = 687;
				 				msg.arg1=option;
								Changedata.this.myHandler.sendMessage(msg);
				 			}
				 			else {
			 					Message msg = new Message();
			 			 		msg.what = 202;
			 					Changedata.this.myHandler.sendMessage(msg);
				 			}
				 		}
				 		else if (kind==2049||kind==2065||kind==2066) {
				 			byte[] data=App.getInstance().getByInputStream(dis);
				 			String re = new String(data,"UTF-8");
				 			JSONObject jsonObject = new JSONObject(re);
				 			String status = jsonObject.getString("status");
				 			int return_code=jsonObject.getInt("return_code");
				 			if (status!=null&&status.equals("ok")) {
				 				Message msg = new Message();
				 				msg.what = 201;
								Changedata.this.myHandler.sendMessage(msg);
				 			}
				 			else {
				 					Message msg = new Message();
				 			 		msg.what = 202;
				 					Changedata.this.myHandler.sendMessage(msg);
				 			}
				 			
				 		}
				 		else if (kind==2198){
				 			byte[] data=App.getInstance().getByInputStream(dis);
				 			String re = new String(data,"UTF-8");
				 			JSONObject jsonObject = new JSONObject(re);
				 			String status = jsonObject.getString("status");
				 			int return_code=jsonObject.getInt("return_code");
				 			if (status!=null&&status.equals("ok")) {
				 				 Message msg = new Message();
				 				 msg.what = 784;
								 Changedata.this.myHandler.sendMessage(msg);
				 				
				 			}
				 			else if (return_code==5){
				 				Message msg = new Message();
								msg.what = 791;
								Changedata.this.myHandler.sendMessage(msg);
				 			}
				 			else {
				 				Message msg = new Message();
								msg.what = 785;
								Changedata.this.myHandler.sendMessage(msg);
				 			}
				 			
				 		}
				 		else if (kind==2199){
				 			byte[] data=App.getInstance().getByInputStream(dis);
				 			String re = new String(data,"UTF-8");
				 			JSONObject jsonObject = new JSONObject(re);
				 			String status = jsonObject.getString("status");
				 			int return_code=jsonObject.getInt("return_code");
				 			// "phone" is read before status, so a reply without it fails the whole
				 			// request, even on "ok".
				 			String phone=jsonObject.getString("phone");
				 			if (status!=null&&status.equals("ok")) {
				 				Index.phonenumber=phone;
				 				Message msg = new Message();
								msg.what = 786;
								Changedata.this.myHandler.sendMessage(msg);
				 			}
				 			else {
				 				Message msg = new Message();
								msg.what = 787;
								Changedata.this.myHandler.sendMessage(msg);
				 			  }
				 			
				 		}
				 		else if (kind==2200){
				 			byte[] data=App.getInstance().getByInputStream(dis);
				 			String re = new String(data,"UTF-8");
				 			JSONObject jsonObject = new JSONObject(re);
				 			String status = jsonObject.getString("status");
				 			int return_code=jsonObject.getInt("return_code");
				 			if (status!=null&&status.equals("ok")) {
				 				Message msg = new Message();
				 				msg.what = 795;
				 				Changedata.this.myHandler.sendMessage(msg);
				 			}
				 			else {
				 				Message msg = new Message();
				 				msg.what = 796;
				 				Changedata.this.myHandler.sendMessage(msg);
				 			  }
				 		}
				 	 	// Closing the data stream also closes the connection's input stream.
				 	 	dis.close();
				   }
				   else {
						// POST branch: the request body is the raw JPEG bytes, with no multipart
						// wrapping.
						conn.setDoOutput(true);
						conn.setUseCaches(false);
						conn.setRequestMethod("POST");
						conn.connect();
						OutputStream out=conn.getOutputStream();
						if (kind==2058) {
							ByteArrayOutputStream ss = new ByteArrayOutputStream();
							// The avatar comes from the activity's touxiangchange field, not this
							// object's bitmap, at JPEG quality 90.
							touxiangchange.compress(Bitmap.CompressFormat.JPEG, 90, ss);
							byte[] vv = ss.toByteArray();
							out.write(vv, 0, vv.length);
						}
						else if (kind==2059) {
							ByteArrayOutputStream ss = new ByteArrayOutputStream();
							// The banner uses the bitmap passed to the constructor, at quality 85.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 85, ss);
							byte[] vv = ss.toByteArray();
							out.write(vv, 0, vv.length);
						}
						out.flush();
						out.close();
						// A non-200 reply posts nothing; the pending flag then lets MyThread2
						// report the timeout.
						if (conn.getResponseCode() == 200) {
							InputStream in = conn.getInputStream();
							DataInputStream dis=new DataInputStream(in);
							if (kind==2058) {
								byte[] data=App.getInstance().getByInputStream(dis);
					 			String re = new String(data,"UTF-8");
					 			JSONObject jsonObject = new JSONObject(re);
					 			String status = jsonObject.getString("status");
					 			if (status!=null&&status.equals("ok")) {
					 				Message msg = new Message();
					 				msg.what = 203;
									Changedata.this.myHandler.sendMessage(msg);
					 			}
					 			else {
					 				Message msg = new Message();
					 				msg.what = 202;
									Changedata.this.myHandler.sendMessage(msg);
					 			}
							}
							else if (kind==2059) {
								byte[] data=App.getInstance().getByInputStream(dis);
					 			String re = new String(data,"UTF-8");
					 			JSONObject jsonObject = new JSONObject(re);
					 			String status = jsonObject.getString("status");
					 			if (status!=null&&status.equals("ok")) {
					 				try {
					 					// The uploaded banner is cached locally under the name
					 					// "banner" before the reference is dropped.
					 					App.getInstance().saveImagetosd(bitmap,"/","banner");
					 				}catch (Throwable e) {}
					 				bitmap=null;
					 				Message msg = new Message();
					 				msg.what = 610;
									Changedata.this.myHandler.sendMessage(msg);
					 			}
					 			else {
					 				Message msg = new Message();
					 				msg.what = 609;
									Changedata.this.myHandler.sendMessage(msg);
					 			}
							}
							dis.close();
						}
				   }
				   // Only reached on the normal path; a thrown error skips disconnect.
				   conn.disconnect();
				   return true;	
			} catch (Throwable e) {
			}
			return false;		 
	    }
	}
	
	
    /**
     * Opens the user page under request 8; myHandler calls it for code 243.
     */
    public void tzuidpage0() {   
   	          startActivityForResult(new Intent(Changedata.this,Userpage.class), 8);
		      overridePendingTransition(R.anim.zoomin, R.anim.zoomout);	
    }
    
    /**
     * Copies the Index values into the labels. An empty phone number shows a "not set" label, and
     * a gender other than the two known values leaves the label unchanged.
     */
    public void reset() {
    	 if(Index.phonenumber.length()>0) {
    		 phonetext.setText(Index.phonenumber);
    	 }
    	 else {
    		 phonetext.setText("未设置");
    	 }
    	nichengtext.setText(Index.nicheng);
        if (Index.gender.equals("男")) gendertext.setText("男");
        else if (Index.gender.equals("女"))gendertext.setText("女");
    }
    
	/**
	 * Must run after setContentView, since it looks up the views and reset() writes to them.
	 */
	public void ui() {
		phonetext=this.findViewById(R.id.phonetext);
		nichengtext=this.findViewById(R.id.nichengtext);
		gendertext=this.findViewById(R.id.gendertext);
		qianmingtext=this.findViewById(R.id.qianmingtext);
		biaoqiantext=this.findViewById(R.id.biaoqiantext);
		reset();
	}
	
	 /**
	  * Watchdog that runs while daemonThread is true. It checks four pending requests every 100 ms
	  * and posts a failure code when one is 10 s or older.
	  */
	 class MyThread2 extends Thread{
			public MyThread2() {
			}
			public void run() {
				while(daemonThread){
					 long times=System.currentTimeMillis();
					 // Each check clears its own flag after posting, so each timeout is reported
					 // only once per request.
					 if ((tzuidload==1)&&(times-tzuidtime)>=10000) {
						  Message msg = new Message();
	 			          msg.what = 244;
				          myHandler.sendMessage(msg);
				  		  tzuidload=0;
					 }
					 
					 if ((changebj)&&(times-changetimestart)>=10000) {
						  Message msg = new Message();
	 					  msg.what = 202;
	 					  myHandler.sendMessage(msg);
	 					  changebj=false;
					 }
					 
					 // Posts 204, which myHandler has no branch for; clearing touxiangbj still
					 // makes a later 203 do nothing.
					 if ((touxiangbj)&&(times-touxiangtimestart)>=10000) {
	 					  Message msg = new Message();
	 					  msg.what = 204;
	 					  myHandler.sendMessage(msg);
	 					  touxiangbj=false;
					 }
					 
					 if ((bannerbj)&&(times-bannertimestart)>=10000) {
	 					  Message msg = new Message();
	 					  msg.what = 609;
	 					  myHandler.sendMessage(msg);
	 					  bannerbj=false;
					 }
					 
					 // Sleeps about 100 ms per cycle, so a timeout fires between 10.0 and about
					 // 10.1 s after the start time.
					 App.getInstance().delay(100);   
				}	
			 }
		}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_changedata);
	    // The views are bound before the watchdog starts, and daemonThread must be true before
	    // MyThread2 starts or its loop exits at once.
	    ui();
	    Changedataactive=true;
	    gotoGallery=true;
	    daemonThread=true;
		new MyThread2().start();
		MobclickAgent.onEvent(Changedata.this, "changedataopen");
	}
	
	/**
	 * Only clears the active flag before normal teardown.
	 */
	protected void onDestroy() {
		Changedataactive=false;
		super.onDestroy();
	}
	
	
}
