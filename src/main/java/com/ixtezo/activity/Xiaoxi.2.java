package com.ixtezo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import com.ixtezo.App;
import com.ixtezo.R;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * This screen lists up to ten messages, one button per slot. readxiaoxi opens the file behind a
 * slot, picks a dialog from the file's first line, and marks the slot read the first time.
 */
public class Xiaoxi extends BaseActivity {

	/**
	 * Passed to App.inform with the read-error texts. It is static, so every instance of this
	 * screen shares it.
	 */
	public static boolean xiaoxiactive=false;

	/**
	 * These arrays run in parallel and are indexed by slot 0 to 9. readxiaoxi takes a 1-based slot
	 * and reads index a - 1 of each.
	 */
	public Button xiaoxibutton[]=new Button [10];
	/**
	 * Set once a slot's message has been opened, so the unread count and the 1176 request happen
	 * only once per slot.
	 */
	public boolean readbj[]=new boolean [10];
	/**
	 * File id per slot, naming the message file under the SD path in /xx/. Zero or less means the
	 * slot has nothing to read.
	 */
	public int zuixinloadnum[]=new int [10];

	/**
	 * Static, so the value outlives finish(). The comment and dynamics dialogs store 1 to 5 here
	 * just before closing this screen.
	 */
	public static int returnback=0;

	/**
	 * Start time and pending flag for a 1406 request. Each 查看主页, 查看作品, 查看动态 or 查看留言板 click sets
	 * both right after starting the thread.
	 */
	public long tzuidtime=0;
	public int tzuidload=0;
	/**
	 * Same pair for the accept, reject and reply requests.
	 */
	public long sendtime=0;
	public int sendload=0;

	/**
	 * Opens the message in 1-based slot a, so a must be 1 to 10 to stay inside the arrays. The
	 * file is read as UTF-8 line by line. The first line selects the branch, and each branch
	 * parses the remaining lines in its own layout.
	 */
	public void readxiaoxi(final int a) {

        // A non-positive id is treated as an empty slot and only reports 读取出错.
        if (zuixinloadnum[a - 1] <= 0) {
            App.getInstance().inform(Xiaoxi.this, xiaoxiactive, "读取出错");
        } else {
            // exists() is checked first so a missing file reports 读取错误 without an exception. The
            // path opened below has a doubled slash, which resolves to the same file.
            File file = new File(Index.getSDPath() + "/xx/" + zuixinloadnum[a - 1]);
            if (file.exists()) {
                try {
                    // The file can still vanish between the exists() check and this open, which
                    // lands in the FileNotFoundException handler at the end.
                    InputStreamReader read = new InputStreamReader(
                            new FileInputStream(Index.getSDPath() + "//xx/" + zuixinloadnum[a - 1]), "UTF8");
                    BufferedReader bufferedReader = new BufferedReader(read);
                    String lineTxt = null;
                    String laststring = "";

                    // Kept final so the click listeners can send this id after the method has
                    // returned.
                    final int fid = zuixinloadnum[a - 1];

                    // the first line of the message file tells the kind of message
                    final String firstline = bufferedReader.readLine();

                    try {
                        // Branches are tried in order and the first match wins, so reordering them
                        // changes which dialog a message gets. This branch and the suggestion
                        // branch only apply when Index.debugbj is set and Index.loginbj is 2.
                        // Otherwise such headers fall through to the later tests.
                        if (Index.debugbj && (Index.loginbj == 2) && (firstline.contains("创建挑战申请"))) {
                            // Layout after the header is the challenge number, the user id, then
                            // the body text. A missing or unparsable number stays -1, which accept
                            // and reject refuse with 编号有误.
                            int number = -1;
                            lineTxt = bufferedReader.readLine();
                            if (lineTxt != null) {
                                try {
                                    number = Integer.parseInt(lineTxt);
                                } catch (Throwable e) {
                                }
                            }
                            String fuid = "";
                            lineTxt = bufferedReader.readLine();
                            if (lineTxt != null) {
                                fuid = lineTxt;
                            }
                            while ((lineTxt = bufferedReader.readLine()) != null) {
                                laststring += lineTxt;
                                laststring += "\r\n";
                            }
                            final String beizhu = laststring;

                            final int jnumber = number;
                            final String fuid2 = fuid;
                            final EditText input2 = new EditText(this);
                            final AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle("回复内容（可不填）").setView(input2).setIcon(R.drawable.logosmall)
                                    .setPositiveButton("发送", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            String beizhu2 = input2.getText().toString();
                                            // The limit is 50 UTF-16 chars. An empty reply is
                                            // allowed, as the title says.
                                            if (beizhu2.length() <= 50) {
                                                try {
                                                    // AlertDialog calls dismiss() after every button
                                                    // click, and dismiss() does nothing while the Dialog
                                                    // field mShowing is false. Forcing mShowing back to
                                                    // true lets the dialog close after a valid reply.
                                                    // This reset is needed because an earlier over-long
                                                    // attempt may have left the field false.
                                                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                                    field.setAccessible(true);//设置mShowing值，欺骗android系统
                                                    field.set(dialog, true);//设置mShowing值，欺骗android系统
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                // The request starts only after the length check
                                                // passes, so an over-long reply sends nothing.
                                                new MyThread(2, 1841, jnumber, fuid2, beizhu2).start();
                                                sendtime = System.currentTimeMillis();
                                                sendload = 1;
                                            } else {
                                                try {
                                                    // An over-long reply sets mShowing to false, so the
                                                    // automatic dismiss after this click is skipped and
                                                    // the dialog stays open for editing. The field is
                                                    // looked up on the superclass because Dialog
                                                    // declares it, not AlertDialog. If the lookup fails,
                                                    // the exception is printed and the dialog simply
                                                    // closes.
                                                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                                    field.setAccessible(true);//设置mShowing值，欺骗android系统
                                                    field.set(dialog, false);//设置mShowing值，欺骗android系统
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                App.getInstance().inform_toast(Xiaoxi.this, "请输入50字以内");
                                            }
                                        }
                                    });

                            // Accept, reject and 查看主页 are only offered for an id of valid length
                            // and a body without 已失效. Otherwise the only button is 退出.
                            AlertDialog.Builder builder2 = new AlertDialog.Builder(
                                    this).setTitle("创建挑战申请").setIcon(R.drawable.logosmall)
                                    .setMessage(beizhu);
                            // a user id has 28 or 32 characters
                            if ((fuid.length() == 28 || fuid.length() == 32) && !beizhu.contains("已失效")) {
                                // 拒绝 sits in the positive slot and 接受 in the negative slot.
                                // Rejecting goes through reply dialog b first, while accepting
                                // sends at once.
                                builder2.setPositiveButton("拒绝", new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface arg0,
                                            int arg1) {
                                        if (jnumber >= 0)
                                            b.show();
                                        else App.getInstance().inform_toast(Xiaoxi.this, "编号有误");
                                    }

                                });
                                builder2.setNegativeButton("接受", new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface arg0,
                                            int arg1) {
                                        if (jnumber >= 0) {
                                            new MyThread(2, 1840, jnumber, fuid2).start();
                                            sendtime = System.currentTimeMillis();
                                            sendload = 1;
                                        } else App.getInstance().inform_toast(Xiaoxi.this, "编号有误");
                                    }
                                });
                                builder2.setNeutralButton("查看主页", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        new MyThread(2, 1406, fuid2).start();
                                        tzuidtime = System.currentTimeMillis();
                                        tzuidload = 1;
                                        // dialog is the activity's field, not the clicked dialog.
                                        // The parameter is named arg0, so renaming it to dialog
                                        // would make this line assign the parameter instead.
                                        dialog = App.getInstance().dialogshow(Xiaoxi.this, dialog, "正在加载~~<（￣▽￣）>");
                                    }
                                });

                            } else {
                                builder2.setPositiveButton("退出",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface arg0,
                                                    int arg1) {

                                            }

                                        });
                            }
                            builder2.show();
                        } else if (Index.debugbj && (Index.loginbj == 2) && (firstline.contains("suggestion"))) {
                            // Layout after the header is the user's text, then their id. Every
                            // line, those two included, also goes into laststring for the first
                            // dialog.
                            String content = "";
                            String uid = "";
                            int xiaoxibegin = 0;
                            while (true) {
                                try {
                                    lineTxt = bufferedReader.readLine();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                if (lineTxt == null) {
                                    break;
                                }
                                laststring += lineTxt;
                                laststring += "\r\n";
                                xiaoxibegin++;
                                if (xiaoxibegin == 1) {
                                    content = lineTxt;
                                } else if (xiaoxibegin == 2) {
                                    uid = lineTxt;
                                }
                            }

                            // There are two reply fields. input belongs to the free-text dialog,
                            // and replyinput to the dialog a template fills in. Both send 1430
                            // with the file id, the user id, the reply and the original text.
                            final EditText input = new EditText(this);
                            final EditText replyinput = new EditText(this);
                            final AlertDialog.Builder builder3 = new AlertDialog.Builder(this).setTitle("回复").setIcon(R.drawable.logosmall).setCancelable(true).setView(replyinput);
                            final String zhanghao = uid;
                            final String question = content;
                            builder3.setPositiveButton("ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            new MyThread(2, 1430, fid, zhanghao, replyinput.getText().toString(), question).start();

                                        }
                                    });
                            builder3.setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                        }
                                    });

                            // Item positions must match the case numbers in the switch below, with
                            // 42 entries for cases 0 to 41. An entry without a case leaves the
                            // reply field empty.
                            String[] tremplate = {
                                    "图片保存位置",//0
                                    "涂色历史",
                                    "登录不上",
                                    "卡顿",//3
                                    "闪退",
                                    "怎么勾线",//5
                                    "入选优秀",
                                    "积分减少",//7
                                    "怎么分区",
                                    "怎么发布",//9
                                    "怎么投稿",
                                    "为什么要解锁和收费",//11
                                    "勾线打开闪退",
                                    "勾线丢失",//13
                                    "涂色丢失",
                                    "发布次数",//15
                                    "显示没涂完",
                                    "积分/等级有什么用",//17
                                    "怎么邀请",
                                    "好评没奖励",//19
                                    "发布间隔时间",
                                    "版本过低",//21
                                    "怎么共享/上传作品",
                                    "怎么获得糖果",//23
                                    "网络问题",
                                    "会进行处理",//25
                                    "怎么画画",
                                    "回放有问题",//27
                                    "喜欢和搭档",
                                    "模糊工具",//29
                                    "卸载导致画作丢失",
                                    "糖果有什么用",//31
                                    "会员没生效",
                                    "风纪委员是什么",//33
                                    "会考虑改进",
                                    "系统误识别",//35
                                    "名人堂",
                                    "入选线稿标准",//37
                                    "服务器卡顿",
                                    "角色称号",//39
                                    "怎么没有糖果了",
                                    "什么是伯乐"//41
                            };
                            final AlertDialog.Builder builder4 = new AlertDialog.Builder(this).setTitle("回复").setIcon(R.drawable.logosmall).setCancelable(true);
                            builder4.setItems(tremplate, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    String cs = "";
                                    switch (which) {
                                        case 0:
                                            cs = "您好，图片保存在手机文件系统主目录下名为<彩虹熊绘画>的文件夹中，而手机相册中隔一定时间之后一般也能刷新看到~~";
                                            break;
                                        case 1:
                                            cs = "您好，所有涂过的线稿，在主页涂色版块的“已涂色”栏中里能够看到~~";
                                            break;
                                        case 2:
                                            cs = "您好，如果登录不上，如果是第三方登录，首先确认安装了qq或微信，如果安装了还登不上的话，可能是后台网络不好，可以多试几次~~";
                                            break;
                                        case 3:
                                            cs = "您好，反应慢与卡顿主要与手机性能和机型有关，还请见谅。可以尝试重启手机、降低勾线原图尺寸，如果是涂色中闪退，可以使用低配模式看看是否好转，在主界面个人资料页设置中启用~~";
                                            break;
                                        case 4:
                                            cs = "您好，涂色或勾线、分区过程中闪退主要与手机性能(可用运行内存大小)和机型有关，还请见谅。可以尝试重启手机、降低勾线原图尺寸，如果是涂色中闪退，可以使用低配模式看看是否好转，在主界面个人资料页设置中启用~~";
                                            break;
                                        case 5:
                                            cs = "您好，勾线不是直接涂抹，是点击式的，点击的锚点之间会自动连线。可以在分享栏中查看他人发布的勾线，并查看勾线回放来学习怎么勾线~~";
                                            break;
                                        case 6:
                                            cs = "您好，优秀涂色每天从昨天发布的作品中，按照赞数从高到低并去除重复来进行选择，直到选满一定比例数额为止。优秀勾线和创作则是管理员根据赞数、美观度、创新度、工作量来进行挑选的，因此赞数高的作品有较大的入选优秀作品的机会，但并不意味着赞数高就一定能入选~~";
                                            break;
                                        case 7:
                                            cs = "您好，积分减少主要有三个可能的原因：1）是否最近删除了自己的涂色或勾线发布？如果删除了的话，因为这些作品的赞数不计入积分了，所以会使得积分减少；2）是否近期进行过手机垃圾清理或者卸载过app等操作，如果是的话，可能是由于尚未同步到后台的积分记录缓存文件也被清理了，所以后台并没有更新到最新的积分；3）后台对每个用户的总获赞数有时会偶尔统计出错，但不久后会修正过来，所以这期间积分有可能出现下降；除了这三个原因之外，可能还有别的原因，但不管怎样，都还是因为app的不完善所致，给你造成了麻烦，我们感到非常抱歉，希望你能见谅！";
                                            break;
                                        case 8:
                                            cs = "您好，分区需要先勾出轮廓线稿，封闭的一圈无漏的线条会形成一个独立的原始分区，对原始分区进行合并，把意义相同分区合并即可。如果有些线条分不出原始分区，说明未能形成封闭，可以检查是否是哪里有漏的地方，或者线条过细导致中间中断。";
                                            break;
                                        case 9:
                                            cs = "您好，涂色在涂色完成页可以发布，勾线在勾线试涂页或完成页发布，指绘在指绘完成页发布~~";
                                            break;
                                        case 10:
                                            cs = "您好，创作在主页的创作-创作-创作投稿栏进行投稿，勾线在勾线试涂页投稿，壁纸在壁纸上传页投稿哦";
                                            break;
                                        case 11:
                                            cs = "您好，设置解锁和会员机制，是为了让app能够运转下去，不然没有收入支撑日益增长的服务器费用的话，无法长期支撑下去";
                                            break;
                                        case 12:
                                            cs = "您好，本地勾线如打开闪退，可尝试点击左下角的垃圾箱按钮，然后点击删除分区，再试试看能否正常进入";
                                            break;
                                        case 13:
                                            cs = "您好，如果勾线画板被清空了，可点击勾线界面的工具箱按钮，看看是否还有历史记录，如果有的话，可以恢复出来";
                                            break;
                                        case 14:
                                            cs = "您好，涂色丢失是由于缓存文件丢失导致的，可能与系统垃圾清理有关，卸载app也会导致本地涂色记录丢失";
                                            break;
                                        case 15:
                                            cs = "您好，为了保证发布作品质量，发布次数每天有限制，达到限制就不能再发布了";
                                            break;
                                        case 16:
                                            cs = "您好，显示差一两个分区没涂完，一般是由于有过小的分区还没涂所致，可以在完成区域中放大仔细寻找没涂的蓝色区域";
                                            break;
                                        case 17:
                                            cs = "您好，积分用于提升等级，不同等级对应不同称号，此外暂时没有其他特殊权限";
                                            break;
                                        case 18:
                                            cs = "您好，在个人资料页设置栏中，点分享app，将含自己邀请码的二维码链接通过微信、qq发送给好友，对方安装app并且登录账号输入邀请码，您就可以获得邀请奖励了~";
                                            break;
                                        case 19:
                                            cs = "您好，您可以从个人资料页设置栏里的‘打个五星好评’按钮，跳转到应用市场，再回来看看是否有奖励了";
                                            break;
                                        case 20:
                                            cs = "您好，设置作品发布的间隔时间，是为了防止连续大量发布，好保证作品质量";
                                            break;
                                        case 21:
                                            cs = "您好，您正在使用的app版本过低，请下载最新版哦";
                                            break;
                                        case 22:
                                            cs = "您好，在涂色历史、本地勾线列表、本地指绘列表，点击作品缩略图右上侧的箭头，可以共享给师徒等认识的人";
                                            break;
                                        case 23:
                                            cs = "您好，糖果目前可以通过每日签到领取、充值、他人赠送、挑战奖励等方式获得";
                                            break;
                                        case 24:
                                            cs = "您好，可能是后台网络问题，可以再试试~";
                                            break;
                                        case 25:
                                            cs = "收到，会进行处理，谢谢您的反馈~";
                                            break;
                                        case 26:
                                            cs = "您好，在指绘版块可以自由画画";
                                            break;
                                        case 27:
                                            cs = "您好，回放功能目前的确存在一些问题，可能会记录或播放不正常，我们会尽快优化完善的";
                                            break;
                                        case 28:
                                            cs = "您好，在其他人的个人主页右上角可以标记为喜欢，如果双方都标记为喜欢，则会成为搭档~";
                                            break;
                                        case 29:
                                            cs = "您好，模糊工具为点击式，点一下模糊一下，如果点击区域本来只有一种颜色,包括同一颜色使用不同浓度,可能会看不出变化,因为模糊不会影响浓度,还有注意模糊的图层选择是否正确";
                                            break;
                                        case 30:
                                            cs = "您好，卸载会导致本地勾线、指绘等记录全部丢失；有时候缓存文件也可能被系统当成垃圾误清理，导致部分数据丢失，如果投稿、发布、备份过的作品，还可以下载回来";
                                            break;
                                        case 31:
                                            cs = "您好，糖果目前可用于扩列置顶、购买发布卡、补签卡、赠送他人，还可以在糖果商城中兑换虚拟和实物商品";
                                            break;
                                        case 32:
                                            cs = "您好，可能是后台延迟，现在应该好了~如果还没有的话，可以退出重新登录试下";
                                            break;
                                        case 33:
                                            cs = "您好，风纪委员主要是负责删除违规作品的，如欲详细了解可以加入官方qq群123456789";
                                            break;
                                        case 34:
                                            cs = "收到，会考虑改进";
                                            break;
                                        case 35:
                                            cs = "您好，是系统自动识别系统误识别，已经恢复了，不好意思";
                                            break;
                                        case 36:
                                            cs = "您好，名人堂是对于骨干玩家的专属认证，达到各项要求后，可以在主页‘编辑资料’按钮中认证进入名人堂~~1）在个人主页将获得名人堂标识;2）搜索用户栏中的搜索结果也有名人堂标识;3）名人堂具有昵称专属性、唯一性，也就是进入名人堂后，同昵称的用户不能再进入，除非修改昵称，所以同昵称的用户中，最多只能有一位用户进入名人堂;名人堂入选要求：1）粉丝数超过1000；2）连续签到15天以上；";
                                            break;
                                        case 37:
                                            cs = "您好，入选可涂线稿的标准包括：线稿美观、分区合理、涂色体验较佳、原图合适等等";
                                            break;
                                        case 38:
                                            cs = "您好，近几日由于彩虹熊后台服务器升级，所以有时候可能偶尔会有卡顿，导致连接不上或数据加载出错，一般卡顿不会持续太久，隔一段时间再打开应该就正常了，服务器升级会尽快完成，还希望您能见谅！";
                                            break;
                                        case 39:
                                            cs = "您好，创作家、鉴赏家、活动家、评论家等角色称号目前可以在编辑资料中设置，设置后将在主页显示相应勋章，之后会推出关于角色的更多玩法";
                                            break;
                                        case 40:
                                            cs = "您好，关注、点赞、涂色等糖果奖励已经取消了哦，目前糖果主要依靠每日手动领取获得和推荐他人作品获得伯乐奖励";
                                            break;
                                        case 41:
                                            cs = "您好，在他人作品右上角点分享按钮，然后可以选择成为该作品的伯乐，也就是该作品的发现者、推荐者的意思，每天有3次推荐作品的机会，对于获得高点赞的作品，伯乐将会获得丰厚的糖果奖励，具体规则在点击‘成为伯乐’后可以查看";
                                            break;

                                    }
                                    // The template text only fills the field, and it can still be
                                    // edited in builder3 before ok sends it.
                                    replyinput.setText(cs);
                                    builder3.show();
                                }

                            });

                            // Opened from the ok of the message dialog. 模板 switches to the
                            // template list instead of sending.
                            final AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("回复建议").setIcon(R.drawable.logosmall).setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    new MyThread(2, 1430, fid, zhanghao, input.getText().toString(), question).start();
                                }
                            }).setNegativeButton("模板", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    builder4.show();
                                }
                            });
                            builder.setView(input);

                            // Shown first. The reply dialogs only open from its ok button.
                            new AlertDialog.Builder(this)
                                    .setTitle("消息")
                                    .setIcon(R.drawable.logosmall)
                                    .setMessage(laststring)
                                    .setPositiveButton("ok",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {

                                                    builder.show();
                                                }
                                            }).show();
                        } else if (firstline.contains("【单选】用户投票")) {
                            // Layout after the header is the vote number, then one line per
                            // option. labeltab has room for 100 option lines, and slots that are
                            // never filled keep 空.
                            String labeltab[] = new String[100];
                            for (int i1 = 0; i1 < 100; i1++) {
                                labeltab[i1] = "空";
                            }
                            String number = bufferedReader.readLine();
                            if (number != null) {
                                // laststring restarts from the number line, so the 已投 test below
                                // only sees the number and the option lines.
                                laststring = number + "\r\n";
                            } else {
                                number = "";
                            }
                            int xuanzenumber = 0;
                            while ((lineTxt = bufferedReader.readLine()) != null) {
                                labeltab[xuanzenumber] = lineTxt;
                                laststring += lineTxt;
                                laststring += "\r\n";
                                xuanzenumber++;
                            }
                            // With no option lines the list still gets one entry, labeltab[0] = 空.
                            // A file holding only the header and the number shows that single
                            // item.
                            if (xuanzenumber <= 0) xuanzenumber = 1;
                            String item1[] = new String[xuanzenumber];
                            for (int j = 0; j < xuanzenumber; j++) {
                                item1[j] = labeltab[j];
                            }
                            // Any line containing 已投 marks the vote as already cast. Choices are
                            // then refused locally and nothing is sent.
                            final boolean fvote = laststring.contains("已投");
                            String toupiaobiaoti = "用户投票【单选】";
                            if (fvote) {
                                toupiaobiaoti += " 已投票";
                            }
                            final String fnumber = number;
                            new AlertDialog.Builder(this).setTitle(toupiaobiaoti).setIcon(R.drawable.logosmall).setItems(item1,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            if (fvote) {
                                                App.getInstance()
                                                        .inform_toast(Xiaoxi.this, "您已经投过票了~");
                                            } else {
                                                App.getInstance()
                                                        .inform_toast(Xiaoxi.this, "正在发送~");
                                                // which is the 0-based position of the chosen option
                                                // in the file's option lines.
                                                new MyThread(2,
                                                        1854,
                                                        fid, which, fnumber)
                                                        .start();
                                            }
                                        }
                                    }).setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                        }
                                    }).show();
                        } else if (firstline.contains("【多选】用户投票")) {
                            // Same layout, 100-line capacity and 已投 rule as the single-choice vote
                            // above.
                            String labeltab[] = new String[100];
                            for (int i1 = 0; i1 < 100; i1++) {
                                labeltab[i1] = "空";
                            }
                            String number = bufferedReader.readLine();
                            if (number != null) {
                                laststring = number + "\r\n";
                            } else {
                                number = "";
                            }
                            int xuanzenumber = 0;
                            while ((lineTxt = bufferedReader.readLine()) != null) {
                                labeltab[xuanzenumber] = lineTxt;
                                laststring += lineTxt;
                                laststring += "\r\n";
                                xuanzenumber++;
                            }
                            if (xuanzenumber <= 0) xuanzenumber = 1;
                            String item1[] = new String[xuanzenumber];
                            for (int j = 0; j < xuanzenumber; j++) {
                                item1[j] = labeltab[j];
                            }
                            final boolean fvote = laststring.contains("已投");
                            // Every flag starts false, so the list opens with nothing checked.
                            final boolean[] ideg = new boolean[xuanzenumber];
                            for (int i1 = 0; i1 < xuanzenumber; i1++) {
                                ideg[i1] = false;
                            }
                            String toupiaobiaoti = "用户投票【多选】";
                            if (fvote) {
                                toupiaobiaoti += " 已投票";
                            }
                            final String fnumber = number;
                            // the dialog keeps ideg up to date with the checked items
                            AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(toupiaobiaoti).setIcon(R.drawable.logosmall).setMultiChoiceItems(item1, ideg,
                                    new DialogInterface.OnMultiChoiceClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which, boolean isChecked) {
                                        }
                                    });

                            builder.setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            // Checked positions are joined with _, so checking
                                            // options 0, 2 and 3 gives 0_2_3. With nothing
                                            // checked, the empty string is sent.
                                            String which2 = "";
                                            for (int i = 0; i < ideg.length; i++) {
                                                if (ideg[i]) {
                                                    if (which2.equals(""))
                                                        which2 = i + "";
                                                    else
                                                        which2 += "_" + i;
                                                }
                                            }
                                            if (fvote) {
                                                App.getInstance()
                                                        .inform_toast(Xiaoxi.this, "您已经投过票了~");
                                            } else {
                                                App.getInstance()
                                                        .inform_toast(Xiaoxi.this, "正在发送~");
                                                new MyThread(2,
                                                        1855,
                                                        fid, which2, fnumber)
                                                        .start();
                                            }
                                        }
                                    });
                            builder.setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                        }
                                    });
                            builder.show();
                        } else if (firstline.contains("留言板")) {
                            // Layout after the header is the message text, then the board owner's
                            // id.
                            lineTxt = bufferedReader.readLine();
                            if (lineTxt != null) {
                                laststring = lineTxt + "\r\n";
                            }
                            String uid = "";
                            lineTxt = bufferedReader.readLine();
                            if (lineTxt != null) {
                                uid = lineTxt;
                            }
                            final String touid2 = uid;
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(this).setTitle("消息").setIcon(R.drawable.logosmall).setMessage(laststring).setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                }
                            });
                            if (uid.length() == 28 || uid.length() == 32) {
                                builder1.setNegativeButton("查看留言板", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        // Userpage.mode is set before the request thread starts: 1
                                        // here, and 2 to 5 in the work and dynamics buttons below.
                                        // Thread.start makes this write visible to the new thread.
                                        Userpage.mode = 1;
                                        new MyThread(2, 1406, touid2).start();
                                        tzuidtime = System.currentTimeMillis();
                                        tzuidload = 1;
                                        dialog = App.getInstance().dialogshow(Xiaoxi.this, dialog, "正在加载~~<（￣▽￣）>");
                                    }
                                });
                            }
                            builder1.show();
                        } else if (!firstline.contains("评论") && (firstline.contains("发布提示")
                                || (firstline.contains("@") && (firstline.contains(":创作") || firstline.contains(":绘画")
                                || firstline.contains(":勾线") || firstline.contains(":涂色")
                                || firstline.contains(":上色") || firstline.contains(":动态"))))) {
                            // This branch takes 发布提示 headers and @ headers that name a kind of
                            // work. Headers containing 评论 are left for the comment branch below.
                            // Other @ headers reach the notice branch further down.
                            lineTxt = bufferedReader.readLine();
                            if (lineTxt != null) {
                                laststring = lineTxt + "\r\n";
                            }
                            String uid = "";
                            lineTxt = bufferedReader.readLine();
                            if (lineTxt != null) {
                                uid = lineTxt;
                            }
                            final String touid2 = uid;
                            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                                    .setTitle("消息").setIcon(R.drawable.logosmall).setMessage(laststring).setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface arg0, int arg1) {
                                        }
                                    });

                            // 涂色 or 上色 is tested first, so a header that also names 勾线 gets mode
                            // 2. A header matching none of 勾线, 创作, 绘画 or 动态 gets no second button.
                            if (uid.length() == 28 || uid.length() == 32) {
                                if (!firstline.contains("涂色") && !firstline.contains("上色")) {
                                    if (firstline.contains("勾线")) {
                                        builder.setNegativeButton("查看作品", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface arg0, int arg1) {
                                                Userpage.mode = 3;
                                                new MyThread(2, 1406, touid2).start();
                                                tzuidtime = System.currentTimeMillis();
                                                tzuidload = 1;
                                                dialog = App.getInstance().dialogshow(Xiaoxi.this, dialog, "正在加载~~<（￣▽￣）>");
                                            }
                                        });
                                    } else if (firstline.contains("创作") || firstline.contains("绘画")) {
                                        builder.setNegativeButton("查看作品", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface arg0, int arg1) {
                                                Userpage.mode = 4;
                                                new MyThread(2, 1406, touid2).start();
                                                tzuidtime = System.currentTimeMillis();
                                                tzuidload = 1;
                                                dialog = App.getInstance().dialogshow(Xiaoxi.this, dialog, "正在加载~~<（￣▽￣）>");
                                            }
                                        });
                                    } else if (firstline.contains("动态")) {
                                        builder.setNegativeButton("查看动态", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface arg0, int arg1) {
                                                Userpage.mode = 5;
                                                new MyThread(2, 1406, touid2).start();
                                                tzuidtime = System.currentTimeMillis();
                                                tzuidload = 1;
                                                dialog = App.getInstance().dialogshow(Xiaoxi.this, dialog, "正在加载~~<（￣▽￣）>");
                                            }
                                        });
                                    }
                                } else {
                                    builder.setNegativeButton("查看作品", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            Userpage.mode = 2;
                                            new MyThread(2, 1406, touid2).start();
                                            tzuidtime = System.currentTimeMillis();
                                            tzuidload = 1;
                                            dialog = App.getInstance().dialogshow(Xiaoxi.this, dialog, "正在加载~~<（￣▽￣）>");
                                        }
                                    });
                                }
                            }
                            builder.show();
                        } else if (firstline.contains("评论") && (firstline.contains("涂色") || firstline.contains("上色")
                                || firstline.contains("勾线") || firstline.contains("创作")
                                || firstline.contains("绘画") || firstline.contains("线稿"))) {
                            // Only the second line is shown, without a trailing line break.
                            lineTxt = bufferedReader.readLine();
                            if (lineTxt != null) {
                                laststring = lineTxt;
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                                    .setTitle("消息")
                                    .setIcon(R.drawable.logosmall)
                                    .setMessage(laststring)
                                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface arg0, int arg1) {
                                        }

                                    });

                            // returnback codes are 1 for 线稿, 2 for 涂色 or 上色, 3 for 勾线, 4 for 创作 or
                            // 绘画, and 5 in the dynamics branch. 线稿 is tested before 勾线, so a
                            // header with both gets 1.
                            if (firstline.contains("线稿")) {
                                builder.setNegativeButton("查看我的评论", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        returnback = 1;
                                        finish();
                                        overridePendingTransition(R.anim.zoominleft,
                                                R.anim.zoomoutright);
                                    }
                                });
                            } else if (firstline.contains("涂色") || firstline.contains("上色")) {
                                builder.setNegativeButton("查看我的评论", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        returnback = 2;
                                        finish();
                                        overridePendingTransition(R.anim.zoominleft,
                                                R.anim.zoomoutright);
                                    }
                                });
                            } else if (firstline.contains("勾线")) {
                                builder.setNegativeButton("查看我的评论", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        returnback = 3;
                                        finish();
                                        overridePendingTransition(R.anim.zoominleft,
                                                R.anim.zoomoutright);
                                    }
                                });
                            } else if (firstline.contains("创作") || firstline.contains("绘画")) {
                                builder.setNegativeButton("查看我的评论", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        returnback = 4;
                                        finish();
                                        overridePendingTransition(R.anim.zoominleft,
                                                R.anim.zoomoutright);
                                    }
                                });
                            }
                            builder.show();
                        } else if (firstline.contains("动态") && firstline.contains("有人")) {
                            // Reached only for headers with 动态 and 有人 that no earlier branch took.
                            lineTxt = bufferedReader.readLine();
                            if (lineTxt != null) {
                                laststring = lineTxt;
                            }
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(this).setTitle("消息")
                                    .setIcon(R.drawable.logosmall).setMessage(laststring)
                                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface arg0, int arg1) {
                                        }
                                    });
                            builder1
                                    .setNegativeButton("查看参与动态",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface arg0,
                                                        int arg1) {
                                                    returnback = 5;
                                                    finish();
                                                    overridePendingTransition(
                                                            R.anim.zoominleft,
                                                            R.anim.zoomoutright);
                                                }
                                            });
                            builder1.show();
                        } else if (firstline.contains("问题回复")) {
                            while (true) {
                                try {
                                    lineTxt = bufferedReader.readLine();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                if (lineTxt == null) {
                                    break;
                                }
                                laststring += lineTxt;
                                laststring += "\r\n";
                            }
                            // The follow-up question is sent together with the full answer text.
                            // An empty question sends nothing.
                            final EditText input = new EditText(this);
                            final String answer = laststring;
                            final AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("询问内容").setIcon(R.drawable.logosmall).setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    String question = input.getText().toString();
                                    if (!question.equals("")) {
                                        // A question q and an answer a become q, eight spaces, 回答:
                                        // and then a.
                                        new MyThread(2, 1076, question + "        回答:" + answer).start();
                                        sendtime = System.currentTimeMillis();
                                        sendload = 1;
                                    }
                                }
                            });
                            builder.setView(input);
                            new AlertDialog.Builder(this)
                                    .setTitle("问题回复")
                                    .setIcon(R.drawable.logosmall)
                                    .setMessage(laststring)
                                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface arg0, int arg1) {
                                        }
                                    })
                                    .setNegativeButton("继续询问", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            builder.show();
                                        }
                                    }).show();
                        } else if (firstline.contains("拜师申请")) {
                            // Layout after the header is the applicant's id, then the body text.
                            String uid = "";
                            lineTxt = bufferedReader.readLine();
                            if (lineTxt != null) {
                                uid = lineTxt;
                            }
                            while ((lineTxt = bufferedReader.readLine()) != null) {
                                laststring += lineTxt;
                                laststring += "\r\n";
                            }
                            final EditText input = new EditText(this);

                            final AlertDialog.Builder builder4 = new AlertDialog.Builder(this).setTitle("回复内容（可不填）").setView(input).setIcon(R.drawable.logosmall);
                            final String touid2 = uid;
                            builder4.setPositiveButton("发送", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    String beizhu = input.getText().toString();
                                    if (beizhu.length() <= 50) {
                                        try {
                                            // Restores mShowing to true so this reply dialog can
                                            // close. It pairs with the false set below when a
                                            // reply is too long.
                                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                            field.setAccessible(true);//设置mShowing值，欺骗android系统
                                            field.set(dialog, true);//设置mShowing值，欺骗android系统
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        new MyThread(2, 1543, fid, touid2, beizhu).start();
                                        sendtime = System.currentTimeMillis();
                                        sendload = 1;
                                        // Logs the reject path. The accept path below logs jieshou
                                        // under the same event name.
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("kind", "jujue");
                                        MobclickAgent.onEvent(Xiaoxi.this, "shituchuli", map);
                                    } else {
                                        // Keeps the dialog open after an over-long reply, as in
                                        // the challenge reply above.
                                        try {
                                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                            field.setAccessible(true);//设置mShowing值，欺骗android系统
                                            field.set(dialog, false);//设置mShowing值，欺骗android系统
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        App.getInstance().inform_toast(Xiaoxi.this, "请输入50字以内");
                                    }

                                }
                            });
                            AlertDialog.Builder builder2 = new AlertDialog.Builder(this)
                                    .setTitle("拜师申请")
                                    .setIcon(R.drawable.logosmall)
                                    .setMessage(laststring);
                            // Without an id of valid length only 退出 is offered. With one, 查看主页 is
                            // always offered, and accept and reject only while the body lacks 已失效.
                            if (uid.length() != 28 && uid.length() != 32) {
                                builder2.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {

                                    }

                                });
                            } else {
                                if (!laststring.contains("已失效")) {
                                    builder2.setPositiveButton("拒绝", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            builder4.show();
                                        }

                                    });
                                    builder2.setNegativeButton("接受", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            new MyThread(2, 1542, fid, touid2).start();
                                            sendtime = System.currentTimeMillis();
                                            sendload = 1;
                                            Map<String, String> map = new HashMap<String, String>();
                                            map.put("kind", "jieshou");
                                            MobclickAgent.onEvent(Xiaoxi.this, "shituchuli", map);
                                        }
                                    });
                                }
                                builder2.setNeutralButton("查看主页", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        new MyThread(2, 1406, touid2).start();
                                        tzuidtime = System.currentTimeMillis();
                                        tzuidload = 1;
                                        dialog = App.getInstance().dialogshow(Xiaoxi.this, dialog, "正在加载~~<（￣▽￣）>");
                                    }
                                });
                            }
                            builder2.show();
                        } else if (firstline.contains("好友申请") && !firstline.contains("失败")) {
                            // Same layout and buttons as the 拜师申请 branch, with 1567 and 1568 as
                            // request codes and friendchuli as the event. Headers that also
                            // contain 失败 skip this branch.
                            String uid = "";
                            lineTxt = bufferedReader.readLine();
                            if (lineTxt != null) {
                                uid = lineTxt;
                            }
                            while ((lineTxt = bufferedReader.readLine()) != null) {
                                laststring += lineTxt;
                                laststring += "\r\n";
                            }
                            final EditText input = new EditText(this);

                            final AlertDialog.Builder builder4 = new AlertDialog.Builder(this).setTitle("回复内容（可不填）").setView(input).setIcon(R.drawable.logosmall);
                            final String touid2 = uid;
                            builder4.setPositiveButton("发送", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    String beizhu = input.getText().toString();
                                    if (beizhu.length() <= 50) {
                                        try {
                                            // Restores mShowing to true so the dialog closes after
                                            // a reply of 50 chars or less.
                                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                            field.setAccessible(true);//设置mShowing值，欺骗android系统
                                            field.set(dialog, true);//设置mShowing值，欺骗android系统
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        new MyThread(2, 1568, fid, touid2, beizhu).start();
                                        sendtime = System.currentTimeMillis();
                                        sendload = 1;
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("kind", "jujue");
                                        MobclickAgent.onEvent(Xiaoxi.this, "friendchuli", map);
                                    } else {
                                        // Keeps the dialog open after an over-long reply by
                                        // leaving mShowing false.
                                        try {
                                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                            field.setAccessible(true);//设置mShowing值，欺骗android系统
                                            field.set(dialog, false);//设置mShowing值，欺骗android系统
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        App.getInstance().inform_toast(Xiaoxi.this, "请输入50字以内");
                                    }

                                }
                            });
                            AlertDialog.Builder builder2 = new AlertDialog.Builder(this)
                                    .setTitle("好友申请")
                                    .setIcon(R.drawable.logosmall)
                                    .setMessage(laststring);
                            if (uid.length() != 28 && uid.length() != 32) {
                                builder2.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {

                                    }

                                });
                            } else {
                                if (!laststring.contains("已失效")) {
                                    builder2.setPositiveButton("拒绝", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            builder4.show();
                                        }

                                    });
                                    builder2.setNegativeButton("接受", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            new MyThread(2, 1567, fid, touid2).start();
                                            sendtime = System.currentTimeMillis();
                                            sendload = 1;
                                            Map<String, String> map = new HashMap<String, String>();
                                            map.put("kind", "jieshou");
                                            MobclickAgent.onEvent(Xiaoxi.this, "friendchuli", map);
                                        }
                                    });
                                }
                                builder2.setNeutralButton("查看主页", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        new MyThread(2, 1406, touid2).start();
                                        tzuidtime = System.currentTimeMillis();
                                        tzuidload = 1;
                                        dialog = App.getInstance().dialogshow(Xiaoxi.this, dialog, "正在加载~~<（￣▽￣）>");
                                    }
                                });
                            }
                            builder2.show();
                        } else if (firstline.contains("新粉丝关注了您") || firstline.contains("发消息了")
                                || firstline.contains("共享") || firstline.contains("通知")
                                || firstline.contains("@")) {
                            // A read error here is swallowed: no dialog appears, but the slot is
                            // still marked read below.
                            try {
                                lineTxt = bufferedReader.readLine();
                                if (lineTxt != null) {
                                    laststring = lineTxt + "\r\n";
                                }
                                String uid = "";
                                lineTxt = bufferedReader.readLine();
                                if (lineTxt != null) {
                                    uid = lineTxt;
                                }
                                // Only raises shifunum from 0 to 1, so reopening the same notice
                                // cannot push it higher.
                                if (firstline.contains("成功拜师") && Index.shifunum == 0) {
                                    Index.shifunum++;
                                }
                                final String touid2 = uid;
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(this).setTitle("消息").setIcon(R.drawable.logosmall).setMessage(laststring).setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                    }
                                });
                                if (uid.length() == 28 || uid.length() == 32) {
                                    builder1.setNegativeButton("查看主页", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            new MyThread(2, 1406, touid2).start();
                                            tzuidtime = System.currentTimeMillis();
                                            tzuidload = 1;
                                            dialog = App.getInstance().dialogshow(Xiaoxi.this, dialog, "正在加载~~<（￣▽￣）>");
                                        }
                                    });
                                }
                                builder1.show();
                            } catch (IOException e) {
                            }
                        } else {
                            // Any other header shows all remaining lines as plain text.
                            while (true) {
                                try {
                                    lineTxt = bufferedReader.readLine();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                if (lineTxt == null) {
                                    break;
                                }
                                laststring += lineTxt;
                                laststring += "\r\n";
                            }
                            App.getInstance().inform(Xiaoxi.this, "消息", laststring);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // This runs after any branch, including one stopped by an IOException caught
                    // just above, so that message still counts as read. It is skipped only when
                    // opening the file or reading the first line failed. On the first open of a
                    // slot, the button shows the header line, the unread count drops by one, and
                    // 1176 is sent with the file id.
                    if (!readbj[a - 1]) {
                        readbj[a - 1] = true;
                        xiaoxibutton[a - 1].setText(firstline);
                        Index.xiaoxiweidunum--;//未读消息数量
                        new MyThread(2, 1176, fid).start();
                    }
                    read.close();

                } catch (UnsupportedEncodingException e) {
                    // UTF8 is an accepted alias of UTF-8, so a standard runtime does not reach
                    // this handler.
                    e.printStackTrace();
                    App.getInstance().inform(this, xiaoxiactive, "读取错误！");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    App.getInstance().inform(this, xiaoxiactive, "读取错误！");
                } catch (IOException e) {
                    e.printStackTrace();
                    App.getInstance().inform(this, xiaoxiactive, "读取错误！");
                }
            } else {
                // The id is positive but its file is absent.
                App.getInstance().inform(this, xiaoxiactive, "读取错误！");
            }
        }
	}

}
