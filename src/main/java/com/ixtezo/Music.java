/*
 * Runs the music screen: 36 category tabs, eight song buttons per category, and play/pause, skip,
 * seek and play-mode controls over a MediaPlayer held in App. A song is addressed as
 * category*8+slot in the static title table. A song whose file is cached on disk plays through
 * App.playMusic; otherwise playSong starts a DownloadThread that fetches the bytes over a socket
 * and saves them under the mus folder. Background threads never touch views: ProgressThread and
 * DownloadThread post numbered messages to uiHandler, which redraws times, progress and button
 * labels on the UI thread. Much state is static (playing, downloading, currentIndex,
 * playingCategory, playMode), so it outlives one instance of this screen.
 */
package com.ixtezo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;

/**
 * The view fields below are null until onCreate has run initViews, so no update method may be
 * called before that point.
 */
public class Music extends Activity
{
	public TextView currentTimeText;
	public TextView totalTimeText;
	public TextView titleText;
	public ImageButton autoPlayButton;
	public ImageButton sequentialButton;
	public ImageButton repeatOneButton;
	public ImageButton randomButton;
	public ImageButton pauseButton;
	public SeekBar timeBar;
	public HorizontalScrollView scrollView;
	/**
	 * Button i shows songTitles[category*8+i]. The same index 0..7 is the slot used by
	 * App.songCached, currentIndex and downloadIndex.
	 */
	public Button[] songButtons = new Button[8];
	/**
	 * The array index equals the category number 0..35. updateTabImages resets all 36 images, then
	 * highlights the tab at category.
	 */
	public ImageButton[] categoryTabs = new ImageButton[36];
	
	
	
	/**
	 * Copied from App in onCreate and used by initViews and scrollToTab for pixel sizes. It stays
	 * zero until then.
	 */
	public int screenWidth;
	public int screenHeight;
	/**
	 * This is the category shown in the tabs, which can differ from playingCategory while the user
	 * browses. Download file names and App.songCached follow this value.
	 */
	public int category = 0; //当前的类别
	public int currentSongId = 0; //当前的歌曲ID
	
	/**
	 * Category of the track loaded in App's player. updateTitleText and the playing or paused
	 * markers in updateButtonStates combine it with currentIndex.
	 */
	public static int playingCategory; //正在播放的歌曲的类别
	/**
	 * Holds 36 categories of 8 slots each, so category c, slot s is at c*8+s. An empty string
	 * marks an unused slot: playSong ignores it and updateButtonStates blanks its button.
	 */
	public static String[] songTitles = new String[288]; //存放歌曲名称
	/**
	 * Length read from the server before the song bytes. uiHandler scales the progress bar and the
	 * percentage with it.
	 */
	public static int totalBytes = 0; //文件总字节数
	public static boolean active = false; //音乐界面是否活动
	/**
	 * One-shot flag polled by ProgressThread, which clears it and posts message 3 to redraw the
	 * title, tabs and buttons.
	 */
	public static boolean refreshPending;
	/**
	 * Gates both the periodic time ticks from ProgressThread and seeking from the seek bar.
	 */
	public static boolean progressEnabled;
	public static boolean downloading = false; //是否正在下载音乐
	/**
	 * Slot 0..7 within the shown category. DownloadThread uses it in the saved file name for
	 * categories 3 and up. uiHandler compares it with currentIndex to decide whether to show
	 * progress and whether to play on completion.
	 */
	public static int downloadIndex = 1; //正在下载的音乐的索引
	public static boolean playing; //是否正在播放
	public static int downloadProgress = 0; //下载进度
	/**
	 * Set in onCreate and cleared in onDestroy, so the exit dialog and tips are skipped once the
	 * screen is gone.
	 */
	public static boolean dialogAllowed = false; //是否弹出对话框
	public static boolean playAll = true; //播放范围是否为所有歌曲
	public static int playMode; //播放模式，0顺序播放，1单曲循环，2随机播放
	/**
	 * Slot 0..7 of the current track. It pairs with playingCategory while playing, and with
	 * category in the download branch of playSong.
	 */
	public static int currentIndex; //当前播放的音乐的索引
	/**
	 * Loop condition of this instance's ProgressThread. It is cleared on exit and in onDestroy, so
	 * the thread ends within one 500 ms sleep.
	 */
	public boolean running = true; //是否正在运行
	/**
	 * Prefix for the file that DownloadThread writes. refreshCacheStatus sets it from category, so
	 * it must match the category the download was started from.
	 */
	public String filePrefix = "ch";
	/**
	 * Saved before a download replaces currentIndex. It is restored when the download fails, or is
	 * abandoned before anything played.
	 */
	public int previousIndex = 0; //上一首音乐的索引
	/**
	 * True while a DownloadThread is connecting or receiving. Together with downloading, it arms
	 * the 10 s timeout check in ProgressThread.
	 */
	public boolean loading = false;
	/**
	 * Refreshed at each connect attempt and each received chunk. ProgressThread declares a timeout
	 * once 10000 ms pass without a refresh.
	 */
	public long lastActivityTime = System.currentTimeMillis();
	
	
	/**
	 * Fills all 288 entries in one pass. Groups of eight follow the category order of
	 * getCategoryName and of the prefix switch in isSongCached, so a new song must stay inside its
	 * category's eight slots. Categories with fewer songs pad with empty strings up to the next
	 * multiple of eight.
	 */
	public static void initSongTitles()
	{
	    songTitles[0]="天空之城";
		songTitles[1]="always with me--千与千寻";
		songTitles[2]="阿席达卡传奇--幽灵公主";
		songTitles[3]="更替的四季--魔女宅急便";
		songTitles[4]="风之甬道--龙猫";
		songTitles[5]="世界的约束--哈尔的移动城堡";
		songTitles[6]="穿越时空的思念--犬夜叉";
		songTitles[7]="summer--菊次郎的夏天";
		songTitles[8]="少女的祈祷";
		songTitles[9]="kiss the rain";
		songTitles[10]="秋日私语";
		songTitles[11]="梦中的婚礼";
		songTitles[12]="Big Big World";
		songTitles[13]="安妮的仙境";
		songTitles[14]="琵琶语";
		songTitles[15]="The Truth That You Leave";
		songTitles[16]="Merry Christmas Mr. Lawrence";
		songTitles[17]="Song from a Secret Garden";
		songTitles[18]="鳥の詩";
		songTitles[19]="夜明";
		songTitles[20]="My Soul";
		songTitles[21]="恍若如梦";
		songTitles[22]="水边的阿狄丽娜";
		songTitles[23]="绿野仙踪";
		songTitles[24]="輝夜の城で踊りたい";
		songTitles[25]="僕らは今のなかで";
		songTitles[26]="きっと青春が聞こえる";
		songTitles[27]="START：DASH!!";
		songTitles[28]="Wonder zone";
		songTitles[29]="それは僕たちの奇跡";
		songTitles[30]="ススメ→トゥモロウ";
		songTitles[31]="これからのSomeday";
		songTitles[32]="Stay Alive--高橋李依";
		songTitles[33]="STYX HELIX--MYTH & ROID";
		songTitles[34]="Paradisus-Paradoxum--MYTH&ROID";
		songTitles[35]="theater D--MYTH & ROID";
		songTitles[36]="Redo--鈴木このみ";
		songTitles[37]="ぼうやの夢よ--高橋李依";
		songTitles[38]="Wishing--水瀬いのり";
		songTitles[39]="魔女の呼び声--末廣健一郎";
		songTitles[40]="Only My Railgun--Fripside";
		songTitles[41]="Dear My Friend--ELISA";
		songTitles[42]="Late in autumn--Fripside";
		songTitles[43]="Real Force--ELISA";
		songTitles[44]="SMILE -You&Me--ELISA";
		songTitles[45]="Memory Of Snow--Fripside";
		songTitles[46]="LEVEL5-Judgelight--南條愛乃";
		songTitles[47]="Only my railgun伴奏版--TAMUSIC";
		songTitles[48]="butter-fly--和田光司";
		songTitles[49]="brave heart--宮崎歩";
		songTitles[50]="keep on--前田愛";
		songTitles[51]="I wish--前田愛";
		songTitles[52]="break up --宮崎歩";
		songTitles[53]="ターゲット~赤い衝撃--和田光司";
		songTitles[54]="いつも いつでも--AiM";
		songTitles[55]="FIRE!!--和田光司";
		songTitles[56]="ぽっぴんジャンプ♪--村川梨衣等";
		songTitles[57]="ときめきポポロン♪--水瀬いのり等";
		songTitles[58]="Daydream cafe--佐倉綾音等";
		songTitles[59]="ノーポイッ!--佐藤聡美";
		songTitles[60]="ナマイキTiny Heart--徳井青空";
		songTitles[61]="魔法少女チノ--水瀬いのり";
		songTitles[62]="新作のしあわせはこちら!--水瀬いのり";
		songTitles[63]="色葉おしながき--佐藤聡美";
		songTitles[64]="Catch You Catch Me--日向惠美";
		songTitles[65]="Fruits Candy--小岛めぐみ";
		songTitles[66]="Groovy!--广濑香美";
		songTitles[67]="Honey--chihiro";
		songTitles[68]="红顶小屋--SNOW";
		songTitles[69]="夜の歌--岩男润子";
		songTitles[70]="扉をあけて--ANZA";
		songTitles[71]="封印解除--根岸貴幸";
		songTitles[72]="かくしん的☆めたまるふぉ~ぜっ!--田中あいみ";
		songTitles[73]="ひだまりデイズ--田中あいみ";
		songTitles[74]="ひだまりデイズ(海老名ver.)--影山灯";
		songTitles[75]="ひだまりデイズ(切絵Ver.)--白石晴香";
		songTitles[76]="ひだまりデイズ(希尔芬Ver.)--古川由利奈";
		songTitles[77]="Beautiful Days--田中あいみ";
		songTitles[78]="SistersWink--田中あいみ";
		songTitles[79]="勇者うまるの華麗なる生活--田中あいみ";
		songTitles[80]="斉の声--喜多修平";
		songTitles[81]="きみが呼ぶなまえ~夢のつづき--吉森信";
		songTitles[82]="僕にできること--吉森信";
		songTitles[83]="あの日タイムマシン--LONG SHOT PARTY";
		songTitles[84]="愛してる--高铃";
		songTitles[85]="茜さす--Aimer";
		songTitles[86]="ふるさとの匂い--吉森信";
		songTitles[87]="暖かい家路--吉森信";
		songTitles[88]="甩葱歌--初音未来";
		songTitles[89]="病名为爱--镜音双子";
		songTitles[90]="世界第一公主殿下--初音未来";
		songTitles[91]="东京不太热--洛天依";
		songTitles[92]="深海少女--初音未来";
		songTitles[93]="アヤノの幸福理论--IA";
		songTitles[94]="达拉崩吧--洛天依";
		songTitles[95]="权御天下--洛天依";
		songTitles[96]="デート ア ライブ--sweet ARMS";
		songTitles[97]="Save The World--野水伊织";
		songTitles[98]="Trust In You--sweet ARMS";
		songTitles[99]="Invisible Date--sweet ARMS";
		songTitles[100]="蕾がひらくとき--井上麻里奈";
		songTitles[101]="Go☆サマーガール---茅原実里";
		songTitles[102]="16Bitガール--真田アサミ";
		songTitles[103]="Day to Story--佐土原かおり";
		songTitles[104]="名探侦コナン メインテーマ--大野克夫";
		songTitles[105]="蘭のテーマ--大野克夫";
		songTitles[106]="対決のテーマ--大野克夫";
		songTitles[107]="城が燃えている--大野克夫";
		songTitles[108]="KIZUNA--伊織";
		songTitles[109]="渡月橋--倉木麻衣";
		songTitles[110]="謎解き";
		songTitles[111]="キミがいれば--伊織";
		songTitles[112]="爱you ready爱我ready--旅行团乐队";
		songTitles[113]="铃舟--匀子";
		songTitles[114]="东流--绯村柯北&灰老板";
		songTitles[115]="此彼绘卷--林和夜";
		songTitles[116]="相聚万年树--林和夜";
		songTitles[117]="若当来世--马里奥&冥月";
		songTitles[118]="梦回还--呦猫UNEKO";
		songTitles[119]="君路--大酥";
		songTitles[120]="青空のラプソディ(op)";
		songTitles[121]="イシュカン・コミュニケーション(ed)";
		songTitles[122]="非凡な每日(配乐)";
		songTitles[123]="うきうき新生活(配乐)";
		songTitles[124]="";
		songTitles[125]="";
		songTitles[126]="";
		songTitles[127]="";
		songTitles[128]="ヒトリゴト(op)";
		songTitles[129]="adrenaline!!!(ed)";
		songTitles[130]="ヒトリゴト Instrumental";
		songTitles[131]="adrenaline!!! Instrumental";
		songTitles[132]="";
		songTitles[133]="";
		songTitles[134]="";
		songTitles[135]="";
		songTitles[136]="青鸟";
		songTitles[137]="風";
		songTitles[138]="萤之光";
		songTitles[139]="ズラヴァ";
		songTitles[140]="そばにいるね";
		songTitles[141]="";
		songTitles[142]="";
		songTitles[143]="";
		songTitles[144]="ムーンライト伝说";
		songTitles[145]="セーラースターソング";
		songTitles[146]="Heart Moving";
		songTitles[147]="タキシード ミラージュ";
		songTitles[148]="";
		songTitles[149]="";
		songTitles[150]="";
		songTitles[151]="";
		songTitles[152]="大鱼(印象曲)";
		songTitles[153]="在这个世界相遇(主题曲)";
		songTitles[154]="湫兮如风(片尾曲)";
		songTitles[155]="椿的梦 序曲";
		songTitles[156]="";
		songTitles[157]="";
		songTitles[158]="";
		songTitles[159]="";
		songTitles[160]="コネクト(op)";
		songTitles[161]="Magia(ed)";
		songTitles[162]="また あした(角色歌)";
		songTitles[163]="and I'm home(角色歌)";
		songTitles[164]="";
		songTitles[165]="";
		songTitles[166]="";
		songTitles[167]="";
		songTitles[168]="目标是神奇宝贝大师";
		songTitles[169]="劲敌";
		songTitles[170]="OK!";
		songTitles[171]="喵喵之歌";
		songTitles[172]="";
		songTitles[173]="";
		songTitles[174]="";
		songTitles[175]="";
		songTitles[176]="永远的长安城";
		songTitles[177]="王者冰刃";
		songTitles[178]="Let's Play Again";
		songTitles[179]="Forest";
		songTitles[180]="王者雪魄";
		songTitles[181]="霓裳风华";
		songTitles[182]="长城守卫军";
		songTitles[183]="六合虎拳";
		songTitles[184]="白起角色曲";
		songTitles[185]="李泽言角色曲";
		songTitles[186]="周棋洛角色曲";
		songTitles[187]="许墨角色曲";
		songTitles[188]="";
		songTitles[189]="";
		songTitles[190]="";
		songTitles[191]="";
		songTitles[192]="穿越时空的思念";
		songTitles[193]="深い森";
		songTitles[194]="Dearest";
		songTitles[195]="My Will";
		songTitles[196]="";
		songTitles[197]="";
		songTitles[198]="";
		songTitles[199]="";
		songTitles[200]="ドラマチックマーケットライド(op)";
		songTitles[201]="ねぐせ(ed)";
		songTitles[202]="カンカンマキマキ(角色歌)";
		songTitles[203]="キミの魔法";
		songTitles[204]="";
		songTitles[205]="";
		songTitles[206]="";
		songTitles[207]="";
		songTitles[208]="天人の優雅な休日";
		songTitles[209]="放课后";
		songTitles[210]="幼女幻奏";
		songTitles[211]="これがオタクの生きる道";
		songTitles[212]="";
		songTitles[213]="";
		songTitles[214]="";
		songTitles[215]="";
		songTitles[216]="神様はじめました（op）";
		songTitles[217]="神様お願い(ed)";
		songTitles[218]="結ばれませ、さすれば…。";
		songTitles[219]="桃園奈々生·花も恥じらう高校生";
		songTitles[220]="";
		songTitles[221]="";
		songTitles[222]="";
		songTitles[223]="";
		songTitles[224]="X.U.(op)";
		songTitles[225]="Scapegoat(ed)";
		songTitles[226]="Two Souls -Toward The Truth(op2)";
		songTitles[227]="オラリオン(ed2)";
		songTitles[228]="";
		songTitles[229]="";
		songTitles[230]="";
		songTitles[231]="";
		
		songTitles[232]="海色";
		songTitles[233]="吹雪";
		songTitles[234]="二羽鶴";
		songTitles[235]="明石の工廠";
		songTitles[236]="";
		songTitles[237]="";
		songTitles[238]="";
		songTitles[239]="";
		
		songTitles[240]="梦灯笼--你的名字";
		songTitles[241]="Rain--言叶之庭";
		songTitles[242]="Hello Goodbye & Hello--追逐繁星的孩子";
		songTitles[243]="Through the Years & Far Away--星之声";
		songTitles[244]="桜花抄--秒速五厘米";
		songTitles[245]="小百合--云之彼端 约定的地方";
		songTitles[246]="云之彼端 约定的地方(小提琴)";
		songTitles[247]="硝子の瞳--她和她的猫";
		songTitles[248]="鏡花水月";
		songTitles[249]="病名为爱";
		
		songTitles[250]="幽灵法则";
		songTitles[251]="梦花火";
		songTitles[252]="世界を壊している";
		songTitles[253]="ロストワンの号哭";
		songTitles[254]="命に嫌われている";
		songTitles[255]="延命治療";
		
		songTitles[256]="Hands Up!";
		songTitles[257]="海贼王";
		songTitles[258]="We Are!";
		songTitles[259]="追いつめられた";
		songTitles[260]="宾克斯的美酒";
		songTitles[261]="Believe";
		songTitles[262]="决戦の日";
		songTitles[263]="ルフィ猛攻!";
		
		songTitles[264]="鏡面の波(op)";
		songTitles[265]="煌めく浜辺(ed)";
		songTitles[266]="消失";
		songTitles[267]="月人";
		songTitles[268]="金剛先生";
		songTitles[269]="疑念";
		songTitles[270]="冬の試練";
		songTitles[271]="宝石の国";
		
		songTitles[272]="READY!!";
		songTitles[273]="Star!!";
		songTitles[274]="彼女になれますか？";
		songTitles[275]="私はアイドル";
		songTitles[276]="お願い! シンデレラ";
		songTitles[277]="蒼い鳥";
		songTitles[278]="The world is all one!!";
		songTitles[279]="ポジティブ!";
		
		songTitles[280]="This Game(op)";
		songTitles[281]="オラシオン(ed)";
		songTitles[282]="The Bluff";
		songTitles[283]="Time-Out";
		songTitles[284]="";
		songTitles[285]="";
		songTitles[286]="";
		songTitles[287]="";
	}
	
	/**
	 * Returns true only when the song's mp3 is on disk with at least 300000 bytes available.
	 * Shorter files are deleted and count as missing, so a partial download is fetched again.
	 * Slots 0, 3 and 5 of category 0 return true without any file check. Categories 1 and 2 share
	 * the prefix ch with category 0 and number their files category*8+slot: category 1, slot 2
	 * maps to ch10.mp3, while category 0, slot 2 maps to ch2.mp3. A category outside 0..35 leaves
	 * the prefix empty.
	 */
	public static boolean isSongCached(int category,int songIndex)
	{
		if(category == 0 && (songIndex == 0 || songIndex == 3 || songIndex == 5 ))
			return true;
		// Must stay in step with the switch in refreshCacheStatus, because downloads are saved
		// with that copy's prefix and looked up with this one.
		String filePrefix = "";
		switch(category)
		{
		case 0:
			filePrefix = "ch";
			break;
		case 1:
			filePrefix = "ch";
			break;
		case 2:
			filePrefix = "ch";
			break;
		case 3:
			filePrefix = "ll";
			break;
		case 4:
			filePrefix = "re";
			break;
		case 5:
			filePrefix = "rail";
			break;
		case 6:
			filePrefix = "digi";
			break;
		case 7:
			filePrefix = "xf";
			break;
		case 8:
			filePrefix = "ying";
			break;
		case 9:
			filePrefix = "xiaomai";
			break;
		case 10:
			filePrefix = "xiamu";
			break;
		case 11:
			filePrefix = "vjia";
			break;
		case 12:
			filePrefix = "yuehui";
			break;
		case 13:
			filePrefix = "kenan";
			break;
		case 14:
			filePrefix = "huyao";
			break;
		case 15:
			filePrefix = "xiaolin";
			break;
		case 16:
			filePrefix = "hmls";
			break;
		case 17:
			filePrefix = "hyrz";
			break;
		case 18:
			filePrefix = "msnzs";
			break;
		case 19:
			filePrefix = "dyht";
			break;
		case 20:
			filePrefix = "xiaoyuan";
			break;
		case 21:
			filePrefix = "pkq";
			break;
		case 22:
			filePrefix = "wzry";
			break;
		case 23:
			filePrefix = "lyzzr";
			break;
		case 24:
			filePrefix = "qyc";
			break;
		case 25:
			filePrefix = "yzsc";
			break;
		case 26:
			filePrefix = "lxqw";
			break;
		case 27:
			filePrefix = "bawei";
			break;
		case 28:
			filePrefix = "cts";
			break;
		case 29:
			filePrefix = "jianniang";
			break;
		case 30:
			filePrefix = "xin";
			break;
		case 31:
			filePrefix = "ma";
			break;
		case 32:
			filePrefix = "hzw";
			break;
		case 33:
			filePrefix = "baoshi";
			break;
		case 34:
			filePrefix = "ox";
			break;
		case 35:
			filePrefix = "yxrs";
			break;
		}
		
		String fileName;
		// Every other category has a prefix of its own, so the bare slot 0..7 is enough to keep
		// their file names apart.
		if(category!=1 && category!=2)
		{
		    fileName = index.getRootPath() +"//mus/" + filePrefix + songIndex + ".mp3";
		}
		else
		{
			fileName = index.getRootPath() + "//mus/" + filePrefix + (songIndex + category*8) + ".mp3";
		}
		File f = new File(fileName);
		FileInputStream fis;
		if(f.exists())
		{
			try 
			{	
				fis = new FileInputStream(fileName);
				// available() on a freshly opened local file gives the remaining byte count, which
				// serves here as the file size.
				if(fis.available() >= 300000) //文件不完整时删除
				{
					fis.close();
					return true;
				}

				
				else
				{
					fis.close();
					f.delete();
				}
				
                
			} 
			
			catch (FileNotFoundException e) 
			{
				// Any open or read failure falls through to the false below, so the song is
				// offered for download again.
				e.printStackTrace();
			} 
			
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		
		return false;
	}

	/**
	 * Polls every 500 ms until running is cleared. It only posts messages and leaves all view work
	 * to uiHandler on the UI thread.
	 */
	class ProgressThread extends Thread //播放时间显示、界面刷新及下载超时处理线程
	{
		public ProgressThread()
		{
			
		}
		public void run()
		{
			while(running)
			{
				// Sends a tick only while the player is actually playing, so the displayed time
				// freezes during a pause.
				if(active && progressEnabled) //音乐界面是活动的，播放条可用
				{
					if(App.mediaPlayer!=null && App.mediaPlayer.isPlaying())
					{
						Message msg = new Message();
						msg.what = 2; //音乐播放进度更新消息
						uiHandler.sendMessage(msg);
					}
				}
				if(refreshPending) //需要刷新界面状态
				{
					refreshPending = false;
					Message msg = new Message();
					msg.what = 3;
					uiHandler.sendMessage(msg);
				}
				// If 10 s pass with no activity stamp from DownloadThread, this clears
				// downloading. That ends the receive loop, and DownloadThread returns without
				// saving. It then posts message 5 so the failure alert is shown.
				if(loading && downloading) //检查缓冲超时
				{
				    long currTime = System.currentTimeMillis();
				    if(downloading && currTime - lastActivityTime >= 10000)
				    {
				    	downloading = false;
				    	Message message = new Message();
				    	message.what = 5;
				    	uiHandler.sendMessage(message);//缓冲超时
				    	loading = false;
				    }
				}
				App.getInstance().sleep(500);
			}
		}
	}
	
	/**
	 * Exit path shared by the back button and the hardware back key. While a download runs, exit
	 * waits for the confirmation in showDialog. Otherwise both flags are cleared so ProgressThread
	 * stops before finish.
	 */
	public void requestExit()
	{
		if(downloading)
		{
			showDialog("提示", "有音乐正在下载中，退出将放弃下载，确定吗？");
		}
		else
		{
			active = false;
			running = false;
			finish();
		}
	}
	
	/**
	 * index is a slot 0..7 within the shown category, and there are three outcomes. An empty title
	 * does nothing. A slot missing from App.songCached starts a download, unless one is already
	 * running, since the static flags track only one. A cached slot becomes the current track and
	 * plays at once. App.songCached must describe the shown category, which refreshCacheStatus
	 * ensures whenever category changes.
	 */
	public void playSong(int index)
	{
		if(songTitles[category*8 + index].length() == 0)
		{
			return; //无效歌曲
		}
		else if(!App.songCached[index]) //需要下载
		{
			if(downloading == true)
				return;
			else
			{
				downloading = true;
				// The old track is paused rather than stopped, so its position stays in the player
				// if currentIndex is later restored from previousIndex.
				if(App.mediaPlayer!=null && App.mediaPlayer.isPlaying())
				{
					App.mediaPlayer.pause();
				}
				
				currentTimeText.setText("正在下载");
				totalTimeText.setText("0%");
				timeBar.setProgress(0);
				// Keeps the previous slot so message 5 or the exit dialog can restore it if the
				// new song never plays.
				previousIndex = currentIndex;
			    currentIndex = index;
				playing = false;
				downloadProgress = 0;
				
				pauseButton.setImageResource(R.drawable.bofang_xml);
				downloadIndex = index;
				// Global song number sent to the server. For example, category 4, slot 2 gives 34.
				currentSongId = category *8 + currentIndex; //歌曲ID
				// Action 2 with request code 1090 selects the branch of DownloadThread.run that
				// reads a length-prefixed song. totalBytes is filled there.
				new DownloadThread(2,1090).start(); //下载歌曲 ,totalBytes为类变量
				
				updateButtonStates();
				updateTitleText();


		        // Reports the requested song number as an analytics event.
		        HashMap array = new HashMap(); 
		        array.put("number",""+currentSongId);
		        MobclickAgent.onEvent(this, "musicdown", array);
			}
		}
		else //可直接播放，已下载完成
		{
			currentIndex = index;
			// A cached song never waits on the network, so the download flag is cleared before
			// playback.
			downloading = false; 
			
			playing = true;
			// The shown category becomes the playing one, which moves the playing marker onto this
			// tab's buttons.
			playingCategory = category; //播放的音乐类别
			updateTabImages();
			App.getInstance().playMusic(); //media player播放
			// Recomputes App.songCached and filePrefix for the shown category before
			// updateButtonStates reads them.
			refreshCacheStatus();
			updateButtonStates();
			updateTitleText(); //更新文本说明
		}
	}
	
	/**
	 * Confirmation used only when leaving during a download. It is skipped entirely when
	 * dialogAllowed is false, and the screen then stays open. The positive button clears
	 * downloading, so the running DownloadThread stops at its next chunk without saving. It then
	 * finishes the activity. The negative button only dismisses the dialog.
	 */
	public void showDialog(String title, String infos)
	{
		if(!dialogAllowed)
		    return;
	    new AlertDialog.Builder(Music.this)
	    .setTitle(title)
	    .setIcon(R.drawable.logosmall)
	    .setMessage(infos)
	    .setPositiveButton("退出",
	        new DialogInterface.OnClickListener() 
	        {
	        	public void onClick(DialogInterface dialog, int whichButton) 
	        	{
	        		downloading = false; 
	        		// Undoes only the slot change that playSong made for this download. A track
	        		// that is already playing keeps its index.
	        		if(downloadIndex == currentIndex && !playing)
	        		{
	        			currentIndex = previousIndex;
	        		}
	        		active = false;
	        		running = false;
	        		finishActivity();
	        	}
	
	    }).setNegativeButton("等等",new DialogInterface.OnClickListener() 
	    {
	    	public void onClick(DialogInterface dialog, int which) {
	    	}
	    }).show();
	}
	
	public void finishActivity()
	{
		finish();
	}
	
	/**
	 * itsvi is the 1-based tab number. It is reduced modulo 10 and turned into an x offset from
	 * the screen width. With a width of 1080 and tab 4: itsi is 3, 2*1080*3/13 gives 498, minus
	 * 540, plus 98, gives 56. The scroll is posted to the view's queue, so it runs after the
	 * current UI work, such as onCreate, has returned.
	 */
	public void scrollToTab(int itsvi)
	{
		final int itsi = (int)((itsvi - 1)%10);
	   final int scrollToX = 2 * screenWidth * itsi / 13 - screenWidth/2 + screenWidth/11;
	   scrollView.post(new Runnable() 
	         {         
	             public void run() 
	             {
	            	 scrollView.smoothScrollTo(scrollToX,0);
	             }
	         });
	}
	
    public void back(View v)
    {
    	requestExit();
    }
    
    /**
     * Selects single-track repeat. It only records the static playMode and swaps the three mode
     * images, with no range dialog, unlike the other two modes.
     */
    public void danquxunhuan(View v)
    {
		playMode = 1;
		sequentialButton.setImageResource(R.drawable.tabsxbf);
	    repeatOneButton.setImageResource(R.drawable.tabdqxhj);
		randomButton.setImageResource(R.drawable.tabsjbf);
    }
    
    /**
     * Display name for a category 0..35, in the same order as the tabs and the title groups. Any
     * other value yields an empty string.
     */
    public String getCategoryName(int categoryIndex)
    {
    	String categoryName = "";
    	switch(categoryIndex)
    	{
    	case 0:
    		categoryName = "纯音乐1";
    		break;
    	case 1:
    		categoryName = "纯音乐2";
    		break;
    	case 2:
    		categoryName = "纯音乐3";
    		break;
    	case 3:
    		categoryName = "lovelive";
    		break;
    	case 4:
    		categoryName = "re:zero";
    		break;
    	case 5:
    		categoryName = "超电磁炮";
    		break;
    	case 6:
    		categoryName = "数码宝贝";
    		break;
    	case 7:
    		categoryName = "点兔";
    		break;
    	case 8:
    		categoryName = "魔卡少女樱";
    		break;
    	case 9:
    		categoryName = "干物妹小埋";
    		break;
    	case 10:
    		categoryName = "夏目友人帐";
    		break;
    	case 11:
    		categoryName = "V家";
    		break;
    	case 12:
    		categoryName = "约会大作战";
    		break;
    	case 13:
    		categoryName = "柯南";
    		break;
    	case 14:
    		categoryName = "狐妖小红娘";
    		break;
    	case 15:
    		categoryName = "小林家的龙女仆";
    		break;
    	case 16:
    		categoryName = "埃罗芒阿老师";
    		break;
    	case 17:
    		categoryName = "火影忍者";
    		break;
    	case 18:
    		categoryName = "美少女战士";
    		break;
    	case 19:
    		categoryName = "大鱼海棠";
    		break;
    	case 20:
    		categoryName = "魔法少女小圆";
    		break;
    	case 21:
    		categoryName = "神奇宝贝";
    		break;
    	case 22:
    		categoryName = "王者荣耀";
    		break;
    	case 23:
    		categoryName = "恋与制作人";
    		break;
    	case 24:
    		categoryName = "犬夜叉";
    		break;
    	case 25:
    		categoryName = "玉子市场";
    		break;
    	case 26:
    		categoryName = "旅行青蛙";
    		break;
    	case 27:
    		categoryName = "元气少女缘结神";
    		break;
    	case 28:
    		categoryName = "终结的炽天使";
    		break;
    	case 29:
    		categoryName = "舰娘";
    		break;
    	case 30:
    		categoryName = "新海诚";
    		break;
    	case 31:
    		categoryName = "mafumafu";
    		break;
    	case 32:
    		categoryName = "海贼王";
    		break;
    	case 33:
    		categoryName = "宝石之国";
    		break;
    	case 34:
    		categoryName = "偶像大师";
    		break;
    	case 35:
    		categoryName = "游戏人生";
    		break;
    	}
    	
        return categoryName;
    }
    
    /**
     * Writes the raw titles for the eight slots of the shown category. updateButtonStates calls
     * this first, then overwrites the labels that need a status prefix.
     */
    public void updateSongButtons()
    {
    	for(int i=0; i<=7; i++)
    	{
    		songButtons[i].setText(songTitles[category*8 + i]);
    	}
    }
	
	/**
	 * Redraws the play/pause image and all eight song buttons from playing, downloading,
	 * downloadIndex, currentIndex and App.songCached. Every button starts black with its raw
	 * title. Missing songs then get a blue download label, or the in-progress label while
	 * downloadIndex matches. The playing or paused marker comes last, and only when the shown
	 * category is the playing one, so browsing another tab shows no marker.
	 */
	public void updateButtonStates()
	{
		if(playing)
		{
			pauseButton.setImageResource(R.drawable.pause_xml);
		}
		else
		{
			pauseButton.setImageResource(R.drawable.bofang_xml);
		}	
		
		updateSongButtons();
		for(int i = 0; i <= 7; i++)
		{
			songButtons[i].setTextColor(Color.BLACK);
			if(songTitles[category*8 + i].length() == 0)
			{
				songButtons[i].setText("");	
			}
			else if(!App.songCached[i])
			{
				if(downloading && downloadIndex == i)
				{
					songButtons[i].setText("正在下载: " + songTitles[category*8 +i]);
					// The red colour goes to currentIndex, which playSong set equal to
					// downloadIndex when the download started.
					songButtons[currentIndex].setTextColor(Color.RED);
				}
				else
				{
					songButtons[i].setText("点击下载: " + songTitles[category*8 +i]);
					songButtons[i].setTextColor(Color.BLUE);
				}
			}	
		}
		if(playing && playingCategory == category) //正在播放
		{
			songButtons[currentIndex].setText("正在播放: " + songTitles[category*8 + currentIndex]);
			songButtons[currentIndex].setTextColor(Color.RED);
		}
		
		else if(!playing && playingCategory == category) //暂停
		{
			songButtons[currentIndex].setText("暂停中: " + songTitles[category*8 + currentIndex]);
			songButtons[currentIndex].setTextColor(Color.RED);
		}
		    
	}
	
	/**
	 * Formats duration and position, both in milliseconds, as m:ss. For example, 185000 ms gives
	 * minute 3 and second 5, shown as 3:05. The seek bar works in whole seconds, which the seek
	 * listener multiplies back by 1000.
	 */
	public void updateTimeDisplay()
	{
		int minute = App.mediaPlayer.getDuration()/60000;// get minute 
	    int second = (App.mediaPlayer.getDuration()/1000)%60;// get second 
	    if(second<10) 
	    {
	    	totalTimeText.setText(minute + ":0" + second);
	    }
	    else
	    {
	    	totalTimeText.setText(minute + ":" + second);
	    }
	    minute = App.mediaPlayer.getCurrentPosition()/60000; // get minute 
	    second = (App.mediaPlayer.getCurrentPosition()/1000)%60; // get second 
	    if(second<10) 
	    {
	    	currentTimeText.setText(minute + ":0" + second);
	    }
	    else
	    {
	    	currentTimeText.setText(minute + ":" + second);
	    }
	    timeBar.setMax(App.mediaPlayer.getDuration()/1000);
	    timeBar.setProgress(App.mediaPlayer.getCurrentPosition()/1000);
	}
	
	/**
	 * Must run after every change of category. It refreshes App.songCached for the eight shown
	 * slots, which playSong and updateButtonStates index by slot. It also sets filePrefix, which
	 * DownloadThread uses when it saves. An unknown category returns before filePrefix is touched,
	 * so the previous prefix stays.
	 */
	public void refreshCacheStatus() //更新缓存状态
	{
		for(int i=0; i<=7; i++)
		{
			App.songCached[i] = isSongCached(category, i);
		}
		
        // Same prefix table as isSongCached. The two must agree, or a saved download will not be
        // found.
        String filePrefix = "";
		switch(category) //文件名前缀
		{
		case 0:
			filePrefix = "ch";
			break;
		case 1:
			filePrefix = "ch";
			break;
		case 2:
			filePrefix = "ch";
			break;
		case 3:
			filePrefix = "ll";
			break;
		case 4:
			filePrefix = "re";
			break;
		case 5:
			filePrefix = "rail";
			break;
		case 6:
			filePrefix = "digi";
			break;
		case 7:
			filePrefix = "xf";
			break;
		case 8:
			filePrefix = "ying";
			break;
		case 9:
			filePrefix = "xiaomai";
			break;
		case 10:
			filePrefix = "xiamu";
			break;
		case 11:
			filePrefix = "vjia";
			break;
		case 12:
			filePrefix = "yuehui";
			break;
		case 13:
			filePrefix = "kenan";
			break;
		case 14:
			filePrefix = "huyao";
			break;
		case 15:
			filePrefix = "xiaolin";
			break;
		case 16:
			filePrefix = "hmls";
			break;
		case 17:
			filePrefix = "hyrz";
			break;
		case 18:
			filePrefix = "msnzs";
			break;
		case 19:
			filePrefix = "dyht";
			break;
		case 20:
			filePrefix = "xiaoyuan";
			break;
		case 21:
			filePrefix = "pkq";
			break;
		case 22:
			filePrefix = "wzry";
			break;
		case 23:
			filePrefix = "lyzzr";
			break;
		case 24:
			filePrefix = "qyc";
			break;
		case 25:
			filePrefix = "yzsc";
			break;
		case 26:
			filePrefix = "lxqw";
			break;
		case 27:
			filePrefix = "bawei";
			break;
		case 28:
			filePrefix = "cts";
			break;
		case 29:
			filePrefix = "jianniang";
			break;
		case 30:
			filePrefix = "xin";
			break;
		case 31:
			filePrefix = "ma";
			break;
		case 32:
			filePrefix = "hzw";
			break;
		case 33:
			filePrefix = "baoshi";
			break;
		case 34:
			filePrefix = "ox";
			break;
		case 35:
			filePrefix = "yxrs";
			break;
		default:
			return;
		}
		this.filePrefix = filePrefix;
	}
	
	/**
	 * Builds a status, a title cut to 13 characters, and then the category name. Text longer than
	 * 13 keeps its first 10 characters plus three dots: a 5-character status with a 10-character
	 * title is 15 long and becomes 13. Downloading shows the shown category, where playSong starts
	 * downloads. Playing and paused show playingCategory.
	 */
	public void updateTitleText()
	{
		String titlename;
		String cn;
		String text;
		if(downloading)
		{
			cn = getCategoryName(category);
			text = "正在下载:" + songTitles[category*8 + currentIndex];
			if(text.length() > 13)
			{
				text = text.substring(0,10) + "...";
			}
			titlename = text + " " + cn;
		}
			
		else if(playing)
		{
			cn = getCategoryName(playingCategory);
			text = "正在播放:" + songTitles[playingCategory*8 + currentIndex];
			if(text.length() > 13)
			{
				text = text.substring(0,10) + "...";
			}
			titlename = text + " " + cn;;
		}
		else
		{    
			cn = getCategoryName(playingCategory);
			text = "暂停中:" + songTitles[playingCategory*8 + currentIndex];
			if(text.length() > 13)
			{
				text = text.substring(0,10) + "...";
			}
			titlename = text + " "+ cn;
		}		
		titleText.setText(titlename);
	}
	
	/**
	 * Resets all 36 tabs to their normal image, then gives the shown category its highlighted
	 * image. The reset must come first, or the previously highlighted tab would keep its look.
	 */
	public void updateTabImages()
	{
    	categoryTabs[0].setImageResource(R.drawable.chun1_xml);
    	categoryTabs[1].setImageResource(R.drawable.chun2_xml);
    	categoryTabs[2].setImageResource(R.drawable.chun3_xml);
    	categoryTabs[3].setImageResource(R.drawable.lovelive_xml);
    	categoryTabs[4].setImageResource(R.drawable.re_xml);
    	categoryTabs[5].setImageResource(R.drawable.cdcp_xml);
    	categoryTabs[6].setImageResource(R.drawable.digimon_xml);
    	categoryTabs[7].setImageResource(R.drawable.diantu_xml);
    	categoryTabs[8].setImageResource(R.drawable.ying_xml);
    	categoryTabs[9].setImageResource(R.drawable.xiaomai_xml);
    	categoryTabs[10].setImageResource(R.drawable.xiamu_xml);
    	categoryTabs[11].setImageResource(R.drawable.vjia_xml);
    	categoryTabs[12].setImageResource(R.drawable.yuehui_xml);
    	categoryTabs[13].setImageResource(R.drawable.kenan_xml);
    	categoryTabs[14].setImageResource(R.drawable.huyao_xml);
    	categoryTabs[15].setImageResource(R.drawable.kangna_xml);
    	categoryTabs[16].setImageResource(R.drawable.hmls_xml);
    	categoryTabs[17].setImageResource(R.drawable.hyrz_xml);
    	categoryTabs[18].setImageResource(R.drawable.msnzs_xml);
    	categoryTabs[19].setImageResource(R.drawable.dyht_xml);
    	categoryTabs[20].setImageResource(R.drawable.xiaoyuan_xml);
    	categoryTabs[21].setImageResource(R.drawable.pkq_xml);
    	categoryTabs[22].setImageResource(R.drawable.wzry_xml);
    	categoryTabs[23].setImageResource(R.drawable.lyzzr_xml);
    	categoryTabs[24].setImageResource(R.drawable.qyc_xml);
    	categoryTabs[25].setImageResource(R.drawable.yzsc_xml);
    	categoryTabs[26].setImageResource(R.drawable.lxqw_xml);
    	categoryTabs[27].setImageResource(R.drawable.bawei_xml);
    	categoryTabs[28].setImageResource(R.drawable.cts_xml);
    	categoryTabs[29].setImageResource(R.drawable.jianniang_xml);
    	categoryTabs[30].setImageResource(R.drawable.xinhaicheng_xml);
    	categoryTabs[31].setImageResource(R.drawable.mafu_xml);
    	categoryTabs[32].setImageResource(R.drawable.hzw_xml);
    	categoryTabs[33].setImageResource(R.drawable.bszg_xml);
    	categoryTabs[34].setImageResource(R.drawable.oxds_xml);
    	categoryTabs[35].setImageResource(R.drawable.yxrs_xml);
		

		
		switch(category)
		{
		case 0:
			categoryTabs[0].setImageResource(R.drawable.tabchun1j);
			break;
		case 1:
			categoryTabs[1].setImageResource(R.drawable.tabchun2j);
			break;
		case 2:
			categoryTabs[2].setImageResource(R.drawable.tabchun3j);
			break;
		case 3:
			categoryTabs[3].setImageResource(R.drawable.tablovelivej);
			break;
		case 4:
			categoryTabs[4].setImageResource(R.drawable.tabrej);
			break;
		case 5:
			categoryTabs[5].setImageResource(R.drawable.tabcdcpj);
			break;
		case 6:
			categoryTabs[6].setImageResource(R.drawable.tabdigimonj);
			break;
		case 7:
			categoryTabs[7].setImageResource(R.drawable.tabdiantuj);
			break;
		case 8:
			categoryTabs[8].setImageResource(R.drawable.tabyingj);
			break;
		case 9:
			categoryTabs[9].setImageResource(R.drawable.tabxiaomaij);
			break;
		case 10:
			categoryTabs[10].setImageResource(R.drawable.tabxiamuj);
			break;
		case 11:
			categoryTabs[11].setImageResource(R.drawable.tabvjiaj);
			break;
		case 12:
			categoryTabs[12].setImageResource(R.drawable.tabyuehuij);
			break;
		case 13:
			categoryTabs[13].setImageResource(R.drawable.tabkenanj);
			break;
		case 14:
			categoryTabs[14].setImageResource(R.drawable.tabhuyaoj);
			break;
		case 15:
			categoryTabs[15].setImageResource(R.drawable.tabkangnaj);
			break;
		case 16:
			categoryTabs[16].setImageResource(R.drawable.tabhmlsj);
			break;
		case 17:
			categoryTabs[17].setImageResource(R.drawable.tabhyrzj);
			break;
		case 18:
			categoryTabs[18].setImageResource(R.drawable.tabmsnzsj);
			break;
		case 19:
			categoryTabs[19].setImageResource(R.drawable.tabdyhtj);
			break;
		case 20:
			categoryTabs[20].setImageResource(R.drawable.tabmfsnxyj);
			break;
		case 21:
			categoryTabs[21].setImageResource(R.drawable.tabpkqj);
			break;
		case 22:
			categoryTabs[22].setImageResource(R.drawable.tabwzryj);
			break;
		case 23:
			categoryTabs[23].setImageResource(R.drawable.tablyzzrj);
			break;
		case 24:
			categoryTabs[24].setImageResource(R.drawable.tabqycj);
			break;
		case 25:
			categoryTabs[25].setImageResource(R.drawable.tabyzscj);
			break;
		case 26:
			categoryTabs[26].setImageResource(R.drawable.tablxqwj);
			break;
		case 27:
			categoryTabs[27].setImageResource(R.drawable.tabbaweij);
			break;
		case 28:
			categoryTabs[28].setImageResource(R.drawable.tabctsj);
			break;
		case 29:
			categoryTabs[29].setImageResource(R.drawable.tabjianniangj);
			break;
		case 30:
			categoryTabs[30].setImageResource(R.drawable.tabxinhaichengj);
			break;
		case 31:
			categoryTabs[31].setImageResource(R.drawable.tabmafuj);
			break;
		case 32:
			categoryTabs[32].setImageResource(R.drawable.tabhzwj);
			break;
		case 33:
			categoryTabs[33].setImageResource(R.drawable.tabbszgj);
			break;
		case 34:
			categoryTabs[34].setImageResource(R.drawable.taboxdsj);
			break;
		case 35:
			categoryTabs[35].setImageResource(R.drawable.tabyxrsj);
			break;
		}
	}
	
	/**
	 * Looks up every view and sizes the buttons from screenWidth and screenHeight, so onCreate
	 * must copy those first. Each control gets a target box, and the larger side is then trimmed
	 * to keep a fixed width-to-height ratio. It also restores the mode images from the static
	 * playMode and fills songTitles if needed.
	 */
	public void initViews()
	{
        scrollView = (HorizontalScrollView)findViewById(R.id.hscrol);
        
        pauseButton = (ImageButton)findViewById(R.id.pause);
        // Square button: the smaller of screenWidth/10 and 5% of the height wins. With 1080x1920
        // the width is 108 and the height 96. The ratio 1.125 is at least 1, so the width becomes
        // 96.
        ViewGroup.LayoutParams layoutParams = pauseButton.getLayoutParams();
	    layoutParams.width = screenWidth/10;
	    layoutParams.height = screenHeight*5/100;
	    if((float)layoutParams.width/(float)layoutParams.height >= 1)
	    {
	    	layoutParams.width = (int)(layoutParams.height*1);
	    }
	    else
	    {
	    	layoutParams.height = (int)(layoutParams.width/1);
	    }
	    pauseButton.setLayoutParams(layoutParams);
	    pauseButton.setMaxWidth(layoutParams.width);
	    pauseButton.setMaxHeight(layoutParams.height);
	    
	    // The skip button copies the pause button's final size.
	    ImageButton nextbgm = (ImageButton)findViewById(R.id.nextbgm);
        ViewGroup.LayoutParams layoutParams2 = nextbgm.getLayoutParams();
        layoutParams2.width = layoutParams.width;
        layoutParams2.height = layoutParams.height;
        nextbgm.setLayoutParams(layoutParams2);
	    nextbgm.setMaxWidth(layoutParams2.width);
	    nextbgm.setMaxHeight(layoutParams2.height);
	    
        
        //播放模式
        sequentialButton = (ImageButton)findViewById(R.id.shunxubofang);
        repeatOneButton = (ImageButton)findViewById(R.id.danquxunhuan);
        randomButton = (ImageButton)findViewById(R.id.suijibofang);
        autoPlayButton = (ImageButton)findViewById(R.id.mrbf);
        
	    // Mode buttons keep a width-to-height ratio of 1.8365384 within screenWidth/5 by 6% of the
	    // height. With 1080x1920 the box is 216 by 115. The ratio 1.878 is above the target, so
	    // the width becomes 211. All three buttons share this one LayoutParams object.
	    ViewGroup.LayoutParams layoutParams3 = sequentialButton.getLayoutParams();
	    layoutParams3.width = screenWidth/5;
	    layoutParams3.height = screenHeight*6/100;
	    if((float)layoutParams3.width/(float)layoutParams3.height >= 1.8365384f)
	    {
	    	layoutParams3.width = (int)(layoutParams3.height*1.8365384f);
	    }
	    else
	    {
	    	layoutParams3.height = (int)(layoutParams3.width/1.8365384f);
	    }
	    sequentialButton.setLayoutParams(layoutParams3);
	    sequentialButton.setMaxWidth(layoutParams3.width);
	    sequentialButton.setMaxHeight(layoutParams3.height);
	    repeatOneButton.setLayoutParams(layoutParams3);
	    repeatOneButton.setMaxWidth(layoutParams3.width);
	    repeatOneButton.setMaxHeight(layoutParams3.height);
	    randomButton.setLayoutParams(layoutParams3);
	    randomButton.setMaxWidth(layoutParams3.width);
	    randomButton.setMaxHeight(layoutParams3.height);
	    
	    
	    // Same fitting with a ratio of 2.7. With 1080x1920, 216/115 is below 2.7, so the height
	    // becomes (int)(216/2.7) = 80.
	    ViewGroup.LayoutParams layoutParams4 = autoPlayButton.getLayoutParams();
	    layoutParams4.width = screenWidth/5;
	    layoutParams4.height = screenHeight*6/100;
	    if((float)layoutParams4.width/(float)layoutParams4.height >= 2.7f)
	    {
	    	layoutParams4.width = (int)(layoutParams4.height*2.7f);
	    }
	    else
	    {
	    	layoutParams4.height = (int)(layoutParams4.width/2.7f);
	    }
	    autoPlayButton.setLayoutParams(layoutParams4);
	    autoPlayButton.setMaxWidth(layoutParams4.width);
	    autoPlayButton.setMaxHeight(layoutParams4.height);
	    
	    // The switch image reflects the auto-play setting held in App. mrbf changes both.
	    if(App.autoPlayMusic)
		{
	        autoPlayButton.setImageResource(R.drawable.switchmrbf2);
		}
		else
		{
			autoPlayButton.setImageResource(R.drawable.switchmrbf1);
		}
	    
	    // playMode is static, so the highlighted mode survives leaving and reopening this screen.
	    if(playMode == 0)
	    {
			sequentialButton.setImageResource(R.drawable.tabsxbfj);
			repeatOneButton.setImageResource(R.drawable.tabdqxh);
			randomButton.setImageResource(R.drawable.tabsjbf);
	    }
	    else if(playMode == 1)
	    {
			sequentialButton.setImageResource(R.drawable.tabsxbf);
		    repeatOneButton.setImageResource(R.drawable.tabdqxhj);
			randomButton.setImageResource(R.drawable.tabsjbf);
	    }
	    else if(playMode == 2)
	    {
			sequentialButton.setImageResource(R.drawable.tabsxbf);
			repeatOneButton.setImageResource(R.drawable.tabdqxh);
			randomButton.setImageResource(R.drawable.tabsjbfj);
	    }

        
	    
        songButtons[0] = (Button)findViewById(R.id.musicname0);
        songButtons[1] = (Button)findViewById(R.id.musicname1);
        songButtons[2] = (Button)findViewById(R.id.musicname2);
        songButtons[3] = (Button)findViewById(R.id.musicname3);
        songButtons[4] = (Button)findViewById(R.id.musicname4);
        songButtons[5] = (Button)findViewById(R.id.musicname5);
        songButtons[6] = (Button)findViewById(R.id.musicname6);
        songButtons[7] = (Button)findViewById(R.id.musicname7);
       
        
        
        categoryTabs[0] = (ImageButton)findViewById(R.id.musictab1);
        categoryTabs[1] = (ImageButton)findViewById(R.id.musictab2);
        categoryTabs[2] = (ImageButton)findViewById(R.id.musictab3);
        categoryTabs[3] = (ImageButton)findViewById(R.id.musictab4);
        categoryTabs[4] = (ImageButton)findViewById(R.id.musictab5);
        categoryTabs[5] = (ImageButton)findViewById(R.id.musictab6);
        categoryTabs[6] = (ImageButton)findViewById(R.id.musictab7);
        categoryTabs[7] = (ImageButton)findViewById(R.id.musictab8);
        categoryTabs[8] = (ImageButton)findViewById(R.id.musictab9);
        categoryTabs[9] = (ImageButton)findViewById(R.id.musictab10);
        categoryTabs[10] = (ImageButton)findViewById(R.id.musictab11);
        categoryTabs[11] = (ImageButton)findViewById(R.id.musictab12);
        categoryTabs[12] = (ImageButton)findViewById(R.id.musictab13);
        categoryTabs[13] = (ImageButton)findViewById(R.id.musictab14);
        categoryTabs[14] = (ImageButton)findViewById(R.id.musictab15);
        categoryTabs[15] = (ImageButton)findViewById(R.id.musictab16);
        categoryTabs[16] = (ImageButton)findViewById(R.id.musictab17);
        categoryTabs[17] = (ImageButton)findViewById(R.id.musictab18);
        categoryTabs[18] = (ImageButton)findViewById(R.id.musictab19);
        categoryTabs[19] = (ImageButton)findViewById(R.id.musictab20);
        categoryTabs[20] = (ImageButton)findViewById(R.id.musictab21);
        categoryTabs[21] = (ImageButton)findViewById(R.id.musictab22);
        categoryTabs[22] = (ImageButton)findViewById(R.id.musictab23);
        categoryTabs[23] = (ImageButton)findViewById(R.id.musictab24);
        categoryTabs[24] = (ImageButton)findViewById(R.id.musictab25);
        categoryTabs[25] = (ImageButton)findViewById(R.id.musictab26);
        categoryTabs[26] = (ImageButton)findViewById(R.id.musictab27);
        categoryTabs[27] = (ImageButton)findViewById(R.id.musictab28);
        categoryTabs[28] = (ImageButton)findViewById(R.id.musictab29);
        categoryTabs[29] = (ImageButton)findViewById(R.id.musictab30);
        categoryTabs[30] = (ImageButton)findViewById(R.id.musictab31);
        categoryTabs[31] = (ImageButton)findViewById(R.id.musictab32);
        categoryTabs[32] = (ImageButton)findViewById(R.id.musictab33);
        categoryTabs[33] = (ImageButton)findViewById(R.id.musictab34);
        categoryTabs[34] = (ImageButton)findViewById(R.id.musictab35);
        categoryTabs[35] = (ImageButton)findViewById(R.id.musictab36);
        
        
	    // Tab width is 2/11 of the screen, and the height follows the 1.8365384 ratio: a width of
	    // 1080 gives 196 by 106.
	    ViewGroup.LayoutParams layoutParams5 = categoryTabs[0].getLayoutParams();
	    layoutParams5.width = 2*screenWidth/11;
	    layoutParams5.height = (int)(layoutParams5.width/1.8365384f);
	    categoryTabs[0].setLayoutParams(layoutParams5);
	    categoryTabs[0].setMaxWidth(layoutParams5.width);
	    categoryTabs[0].setMaxHeight(layoutParams5.height);
	    // Each tab keeps its own LayoutParams but copies tab 0's size.
	    for(int i=1; i<36; i++)
	    {
	    	 ViewGroup.LayoutParams para = categoryTabs[i].getLayoutParams();
	    	 para.width = layoutParams5.width;
	    	 para.height = layoutParams5.height;
	    	 categoryTabs[i].setLayoutParams(para);
	    	 categoryTabs[i].setMaxWidth(para.width);
	 	     categoryTabs[i].setMaxHeight(para.height);
	    }
        
        currentTimeText = (TextView)findViewById(R.id.bgmtimenow);
        currentTimeText.setText("0:00");
        totalTimeText = (TextView)findViewById(R.id.bgmtimeall);
        totalTimeText.setText("0:00");
        timeBar = (SeekBar)findViewById(R.id.timebar); 
        timeBar.setOnSeekBarChangeListener(seekBarListener); 
        
        titleText = (TextView)findViewById(R.id.bgmtitle);
        // Overwrites the 0:00 set above with a placeholder label. It stays until a time tick or a
        // download replaces it.
        currentTimeText.setText("音乐界面");
        
        // Titles are static, so they are filled once per process. Entry 22 serves as the filled
        // marker.
        if(songTitles[22] == null)
        {
        	initSongTitles();
        }
    }
	
	/**
	 * Only the end of a drag acts. Moving the thumb changes nothing until it is released.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() 
    {  
        // SeekBar进度改变时的回调方法  
        @Override  
        public void onProgressChanged(SeekBar seekBar, int progress,  
                boolean fromUser) 
        {  
        	
        }  
  
        // 开始拖动SeekBar时的回调方法  
        @Override  
        public void onStartTrackingTouch(SeekBar seekBar)
        {  
        	
        }  
  
        // 停止拖动SeekBar时的回调方法  
        @Override  
        public void onStopTrackingTouch(SeekBar seekBar)
        {  
           // The bar is in seconds, so progress times 1000 gives the seek target in milliseconds.
           // The seek is skipped while downloading, because the bar then shows bytes, and when the
           // target lies past the duration.
           if(App.mediaPlayer != null && progressEnabled)
           {
        	   if(!downloading && (timeBar.getProgress()*1000 <= App.mediaPlayer.getDuration()))
        	       App.mediaPlayer.seekTo(timeBar.getProgress()*1000);
           }
        }  
    };	

    /**
     * Asks whether to auto-play and stores the answer in App.autoPlayMusic and in preferences
     * under the key music, then updates the switch image. Dismissing the dialog any other way
     * changes nothing.
     */
    public void mrbf(View v)
    {
    	new AlertDialog.Builder(Music.this)
	    .setTitle("自动播放设置")
	    .setIcon(R.drawable.logosmall)
	    .setMessage("是否在打开绘画创作和欣赏页时自动播放背景音乐?")
	    .setPositiveButton("开启",
	        new DialogInterface.OnClickListener() 
	        {
	        	public void onClick(DialogInterface dialog, int whichButton) 
	        	{
	        		App.autoPlayMusic = true;	
					App.getInstance().prefs.save(Music.this,"music",true);
				    autoPlayButton.setImageResource(R.drawable.switchmrbf2);
	        	}
	
	    }).setNegativeButton("关闭",new DialogInterface.OnClickListener() 
	    {
	    	public void onClick(DialogInterface dialog, int which) 
	    	{
	    		App.autoPlayMusic = false;	
	    		App.getInstance().prefs.save(Music.this,"music",false);
	    		autoPlayButton.setImageResource(R.drawable.switchmrbf1);
	    	}
	             
	    }).show();
    }
    /**
     * Maps the eight song button ids to slots 0..7. Any other id does nothing.
     */
    public void musicname(View v)
    {

    	switch(v.getId())
    	{
    	case R.id.musicname0:
    		playSong(0);
    		break;
    	case R.id.musicname1:
    		playSong(1);
    		break;
    	case R.id.musicname2:
    		playSong(2);
    		break;
    	case R.id.musicname3:
    		playSong(3);
    		break;
    	case R.id.musicname4:
    		playSong(4);
    		break;
    	case R.id.musicname5:
    		playSong(5);
    		break;
    	case R.id.musicname6:
    		playSong(6);
    		break;
    	case R.id.musicname7:
    		playSong(7);
    		break;
    	}
    }
    
    /**
     * Maps a tab id to its category. While downloading, switching to another category is refused
     * with a tip, because refreshCacheStatus would replace App.songCached and filePrefix, which
     * the running DownloadThread and message 6 use. Tapping the current tab is still allowed. An
     * unmatched id leaves namesi at 0.
     */
    public void musicpublic(View v)
    {
    	boolean willSwitch = false;
    	int namesi = 0;
    	
    	switch(v.getId())
    	{
    	case R.id.musictab1:
    		namesi = 0;
    		break;
    	case R.id.musictab2:
    		namesi = 1;
    		break;
    	case R.id.musictab3:
    		namesi = 2;
    		break;
    	case R.id.musictab4:
    		namesi = 3;
    		break;
    	case R.id.musictab5:
    		namesi = 4;
    		break;
    	case R.id.musictab6:
    		namesi = 5;
    		break;
    	case R.id.musictab7:
    		namesi = 6;
    		break;
    	case R.id.musictab8:
    		namesi = 7;
    		break;
    	case R.id.musictab9:
    		namesi = 8;
    		break;
    	case R.id.musictab10:
    		namesi = 9;
    		break;
    	case R.id.musictab11:
    		namesi = 10;
    		break;
    	case R.id.musictab12:
    		namesi = 11;
    		break;
    	case R.id.musictab13:
    		namesi = 12;
    		break;
    	case R.id.musictab14:
    		namesi = 13;
    		break;
    	case R.id.musictab15:
    		namesi = 14;
    		break;
    	case R.id.musictab16:
    		namesi = 15;
    		break;
    	case R.id.musictab17:
    		namesi = 16;
    		break;
    	case R.id.musictab18:
    		namesi = 17;
    		break;
    	case R.id.musictab19:
    		namesi = 18;
    		break;
    	case R.id.musictab20:
    		namesi = 19;
    		break;
    	case R.id.musictab21:
    		namesi = 20;
    		break;
    	case R.id.musictab22:
    		namesi = 21;
    		break;
    	case R.id.musictab23:
    		namesi = 22;
    		break;
    	case R.id.musictab24:
    		namesi = 23;
    		break;
    	case R.id.musictab25:
    		namesi = 24;
    		break;
    	case R.id.musictab26:
    		namesi = 25;
    		break;
    	case R.id.musictab27:
    		namesi = 26;
    		break;
    	case R.id.musictab28:
    		namesi = 27;
    		break;
    	case R.id.musictab29:
    		namesi = 28;
    		break;
    	case R.id.musictab30:
    		namesi = 29;
    		break;
    	case R.id.musictab31:
    		namesi = 30;
    		break;
    	case R.id.musictab32:
    		namesi = 31;
    		break;
    	case R.id.musictab33:
    		namesi = 32;
    		break;
    	case R.id.musictab34:
    		namesi = 33;
    		break;
    	case R.id.musictab35:
    		namesi = 34;
    		break;
    	case R.id.musictab36:
    		namesi = 35;
    		break;
    	}
    	if(downloading == true)
    	{
    		if(category != namesi)
    	    {
    			App.getInstance().showTip(this,dialogAllowed,"请等待下载完毕再切换类别");
    			willSwitch = false;
    	    }
    		else
    		{
    			willSwitch = true;	
    		}
    	}
    	else
    	{
    		willSwitch = true;
    	}
    	
    	// Order matters here: tab images first, then cache status and prefix, then button labels,
    	// which read the cache status.
    	if(willSwitch)
    	{
    		category = namesi;
    		updateTabImages();
    		refreshCacheStatus();
    		updateButtonStates();
    	}
    }
    /**
     * Ignored while downloading or when no player exists. It starts the player if needed and seeks
     * to the duration, so the current track ends at once. The icon and the playing flag switch to
     * playing beforehand.
     */
    public void nextbgm(View v)
    {
    	if(!downloading && App.mediaPlayer!=null)
    	{
    		pauseButton.setImageResource(R.drawable.pause_xml);
    		playing = true;
    		if(!App.mediaPlayer.isPlaying())
    		{
    			App.mediaPlayer.start();
    		}
    		App.mediaPlayer.seekTo(App.mediaPlayer.getDuration()); //skip to end
    	}
    }
	
	/**
	 * Setup runs in a fixed order: screen size from App, view lookup and sizing, the
	 * ProgressThread, then state. On the first visit, with no player yet, a random slot of
	 * category 0 becomes current and App.playMusic starts it. The shown category is then set to
	 * the playing one, and every view is redrawn from the static state.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music);
	    // initScreen runs only when App's height holds this exact value. The dimensions are read
	    // after it, so initViews gets the final values.
	    if(App.getInstance().screenHeight == 1917)
	    {
	    	App.getInstance().initScreen(this);
	    }
	    screenWidth = App.getInstance().screenWidth;
	    screenHeight = App.getInstance().screenHeight;
		App.ensureInit();
		App.getInstance().addActivity(this);
		dialogAllowed = true;
		initViews();
		running = true;
		new ProgressThread().start();
		active = true;
		// A new screen never inherits a download flag. A DownloadThread left over from an earlier
		// screen stops at its next chunk.
		downloading = false;
        if(App.mediaPlayer == null)
        {
        	playingCategory = 0;
        	// Math.random()*100 gives 0..99, and % 8 folds it into a slot 0..7.
        	currentIndex = (int)(Math.random()*100)%8; //随机播放一首
    		App.mediaPlayer = new MediaPlayer();
    		App.getInstance().playMusic();
        }
        // Opening the screen always shows the playing category and scrolls its tab into view.
        category = playingCategory;
	    scrollToTab(category + 1);
	    updateTitleText();
	    updateTabImages();
	    refreshCacheStatus();
	    updateButtonStates();
	    MobclickAgent.onEvent(this, "musicopen");
	}

	/**
	 * Clears the flags that ProgressThread loops on and disables dialogs before the activity is
	 * removed from App.
	 */
	@Override
	protected void onDestroy() 
	{
		active = false;
		running = false;
		dialogAllowed = false;
		App.getInstance().removeActivity(this);
		super.onDestroy();
	}
	
	/**
	 * Routes the back key through requestExit, so a running download gets the confirmation. The
	 * event is consumed either way.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
        if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getAction() == KeyEvent.ACTION_DOWN) 
        {
        	requestExit(); 
            return true;
        }
        return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Keeps App's count of resumed screens. The guard stops the count from going below zero.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this); 
		if(App.resumedActivities > 0)
		    App.resumedActivities--;
	}

	/**
	 * App.ensureInit runs before super.onResume, as it does in onCreate, so App state is ready
	 * whenever this screen returns.
	 */
	@Override
	protected void onResume() 
	{
		App.ensureInit();
		super.onResume(); 
		MobclickAgent.onResume(this);
		App.resumedActivities++;
	}
	
	/**
	 * Toggles play and pause, and does nothing while downloading. Resuming with no player creates
	 * one and calls App.playMusic. A tip names the track at playingCategory and currentIndex.
	 * Cache status, buttons and title are then refreshed in that order.
	 */
	public void pause(View v)
	{
		if(!downloading) //可用
        {
        	//暂停，播放切换
        	if(playing)
        	{
        		playing = false;
        		if(App.mediaPlayer!=null && App.mediaPlayer.isPlaying())
        		{
        			App.mediaPlayer.pause();
        		}
        	}
        	else
        	{
        		playing = true;
        		if(App.mediaPlayer!=null)
        		{
        			if(!App.mediaPlayer.isPlaying())
        				App.mediaPlayer.start();
        		}
        		else
        		{
        			App.mediaPlayer = new MediaPlayer();
        			App.getInstance().playMusic();
        		}
        		App.getInstance().showTip(this,dialogAllowed,"正在播放: " + songTitles[playingCategory*8 + currentIndex]);
        	}
        	refreshCacheStatus();
        	updateButtonStates();
        	updateTitleText();
        }
	}

	/**
	 * Selects in-order play and asks whether the range is the playing category or all songs. The
	 * dialog cannot be cancelled, so an answer always lands in the static playAll.
	 */
	public void shunxubofang(View v)
	{
		playMode = 0;
		sequentialButton.setImageResource(R.drawable.tabsxbfj);
		repeatOneButton.setImageResource(R.drawable.tabdqxh);
		randomButton.setImageResource(R.drawable.tabsjbf);
		new AlertDialog.Builder(Music.this)
	    .setTitle("播放范围设置")
	    .setIcon(R.drawable.logosmall)
	    .setCancelable(false)
	    .setMessage("播放范围是当前正在播放的歌单还是所有歌曲？")
	    .setPositiveButton("当前歌单",
	        new DialogInterface.OnClickListener() 
	        {
	        	public void onClick(DialogInterface dialog, int whichButton) 
	        	{
	        		playAll = false;
	        	}
	
	    }).setNegativeButton("所有歌曲",new DialogInterface.OnClickListener() 
	    {
	    	public void onClick(DialogInterface dialog, int which) 
	    	{
	    		playAll = true;
	    	}
	             
	    }).show();
	}

	/**
	 * Selects random play and asks the same range question as shunxubofang, storing the answer in
	 * playAll.
	 */
	public void suijibofang(View v)
	{
		playMode = 2;
		sequentialButton.setImageResource(R.drawable.tabsxbf);
		repeatOneButton.setImageResource(R.drawable.tabdqxh);
		randomButton.setImageResource(R.drawable.tabsjbfj);
		new AlertDialog.Builder(Music.this)
	    .setTitle("播放范围设置")
	    .setIcon(R.drawable.logosmall)
	    .setCancelable(false)
	    .setMessage("播放范围是当前正在播放的歌单还是所有歌曲？")
	    .setPositiveButton("当前歌单",
	        new DialogInterface.OnClickListener() 
	        {
	        	public void onClick(DialogInterface dialog, int whichButton) 
	        	{
	        		playAll = false;
	        	}
	
	    }).setNegativeButton("所有歌曲",new DialogInterface.OnClickListener() 
	    {
	    	public void onClick(DialogInterface dialog, int which) 
	    	{
	    		playAll = true;
	    	}
	             
	    }).show();
	}

	/**
	 * Each thread makes one socket request. action and songId drive the protocol; the extra fields
	 * and image are only carried into the next thread when a connection attempt is retried. It
	 * reads and writes fields of the outer screen: downloading, currentSongId, downloadIndex,
	 * filePrefix, lastActivityTime and loading.
	 */
	class DownloadThread extends Thread//下载音乐线程
	{
		int action = 1;
		int songId = 0;
		int extraC = 0;
		int extraD = 0;
		int extraE = 0;
		int extraF = 0;
		String extraText1 = "";
		String extraText2 = "";
		String extraText3 = "";
		/**
		 * Number of failed connects so far. Each retry runs in a fresh thread with this count plus
		 * one.
		 */
		int retryCount = 0;
		Bitmap image;

		public DownloadThread(int action, int songId)
	    {
	    	this.action = action;
	    	this.songId = songId;
	    }

		public DownloadThread(int action, int songId, int extraC, int extraD, int extraE, int extraF, String extraText1, String extraText2, String extraText3, Bitmap image, int retryCount)
	    {
	    	this.action = action;
	    	this.songId = songId;
	    	this.extraC = extraC;
	    	this.extraD = extraD;
	    	this.extraE = extraE;
	    	this.extraF = extraF;
			this.extraText1 = extraText1;
			this.extraText2 = extraText2;
			this.extraText3 = extraText3;
			this.image = image;
			this.retryCount = retryCount;
	    }
		
	    /**
	     * Connects to index.serverHost on port 51700 and runs App.handshake. For action 2 with
	     * songId 1090 it sends currentSongId, reads a 4-byte length, then reads exactly that many
	     * bytes. The bytes are buffered in memory and written to the mus folder only after the
	     * full length has arrived and downloading is still set. Any failure is caught at the end,
	     * where the socket is closed and nothing is reported; ProgressThread's timeout then
	     * reports it.
	     */
	    public void run() 
	    {
	    	Socket s = new Socket();
	    	try
	    	{
	    		lastActivityTime = System.currentTimeMillis();
    			loading = true;
	    		try
	    		{
	    			// The connect timeout grows with each attempt: 500 ms, then 1000, up to 2500
	    			// ms on the fifth. After that, one last attempt is made with 8000 ms.
	    			if(retryCount < 5) {
			    		s.connect(new InetSocketAddress(index.serverHost, 51700), 500+retryCount*500);
					} else {
	    			    s.connect(new InetSocketAddress(index.serverHost, 51700), 8000);
					}
				}
		    	catch(Throwable t)
		    	{
					// A failed attempt below five hands over to a new thread and ends this one. At
					// five, the failure falls through, and the stream calls below then fail into
					// the outer catch.
					if(retryCount < 5)
					{
						retryCount++;
						new DownloadThread(action, songId, extraC, extraD, extraE, extraF,
								extraText1, extraText2, extraText3, image, retryCount).start(); //重试连接
						s.close();
						return;
					}
		    	}
	    		DataOutputStream dos = new DataOutputStream(s.getOutputStream());
	    		DataInputStream dis = new DataInputStream(s.getInputStream());
	    		App.getInstance().handshake(s,dis,dos,action);
        		if(action == 2)//下载歌曲
        		{
        			dos.writeInt(index.clientVersion);
        			dos.writeInt(songId);
        			dos.flush();
        			if(songId == 1090)
        			{
        		    	dos.writeInt(currentSongId);
        		    	dos.flush();
        			    totalBytes = dis.readInt();
        			    // A negative length fails the request through the outer catch instead of
        			    // reading.
        			    if(totalBytes < 0)
        			    {
        			    	throw new IOException("invalid length: " + totalBytes);
        			    }
        			    ByteArrayOutputStream received = new ByteArrayOutputStream();
        			    byte[] chunk = new byte[8192];
        			    int bytesRecv = 0;
			            int bytesRecvLast = 0;
        			    // Stops early once downloading is cleared by the timeout, the exit dialog
        			    // or a new screen. Each read is capped at the remaining length, so no
        			    // bytes beyond the song are taken.
        			    while(bytesRecv < totalBytes && downloading) 
        			    {
        			    	lastActivityTime = System.currentTimeMillis();
        			    	int n = dis.read(chunk, 0, Math.min(chunk.length, totalBytes - bytesRecv));
        			    	// End of stream before the full length counts as failure.
        			    	if(n < 0)
        			    	{
        			    		throw new EOFException();
        			    	}
        			    	received.write(chunk, 0, n);
        			    	bytesRecv += n;
        			    	// bytesRecvLast moves to bytesRecv after every read, so this test
        			    	// looks at a single read: a progress message goes out when one read
        			    	// brought more than 1000 bytes. The byte count itself is the message
        			    	// code, which uiHandler treats as progress when it is above 100.
        			    	if(bytesRecv - bytesRecvLast  > 1000) //本次读入超过1000B时更新进度条
        			    	{
        			    		Message msg = new Message(); 
        			    		msg.what = bytesRecv; 
        			    		uiHandler.sendMessage(msg);
        			    	}
        			    	
        			    	bytesRecvLast = bytesRecv;
        			    }  
        			    if(!downloading)
        			    {
        			    	return;//下载终止
        			    }
        			    // Activity stamps around the save keep the 10 s timeout from firing while
        			    // the file is written.
        			    lastActivityTime =System.currentTimeMillis();
        			    byte[] buff = received.toByteArray();
        				File path = new File(index.getRootPath() + "//mus/");
        	 	        if(!path.exists())
        	 	        {
        	 	        	path.mkdirs();
        	 	        }
        	 	        FileOutputStream stream;
        	 	        // currentSongId up to 23 covers categories 0 to 2, whose files are
        	 	        // numbered by song number; later categories use the slot. This matches the
        	 	        // names isSongCached looks for: category 1, slot 2 saves ch10.mp3.
        	 	        if(currentSongId <= 23)
        	 	        {
        	 	        	stream = new FileOutputStream(
        	 	        			new File(index.getRootPath() +"/"+ "/mus/"+filePrefix+currentSongId+".mp3"));
        	 	        }
        	 	        else
        	 	        {
        	 	            stream = new FileOutputStream(
        	 	        			new File(index.getRootPath() +"/"+ "/mus/"+filePrefix+downloadIndex+".mp3"));
        	 	        }
        	 	        // The stream is closed even when the write fails.
        	 	        try
        	 	        {
        	 	            stream.write(buff,0,buff.length); //写入文件，保存缓存
        	 	        }
        	 	        finally
        	 	        {
        	 	            stream.close();
        	 	        }
        	 	       // loading is cleared only after a successful save. Any failure leaves it
        	 	       // set, so the timeout check still runs.
        	 	       lastActivityTime = System.currentTimeMillis();
    			       loading = false;
        	 	        
        	 	        // A download cancelled during the write is not announced. Otherwise,
        	 	        // message 6 makes uiHandler mark the song cached and play it.
        	 	        if(downloading) //下载未被取消时通知界面
        	 	        {
        	 	        	Message msg = new Message();
        	 	        	msg.what = 6;
        	 	        	uiHandler.sendMessage(msg);
        	 	        }
        			}
        		}
        		s.close();
	    	}
    		catch(Throwable e)
    		{
    			// Socket errors are swallowed here. A failure reaches the user only through the 10
    			// s timeout in ProgressThread.
    			try
    			{
    				s.close();
    			}
    			catch(Throwable ee)
    			{
    				
    			}
    		}
	    }
	}
	

	
	/**
	 * Created on the thread that builds the activity, so its handler runs there and all view
	 * updates go through it. Codes: 2 is a time tick, 3 a full redraw, 5 a download failure and 6
	 * a finished download. Any value above 100 is a received byte count.
	 */
	public Handler uiHandler = new Handler() //ui线程消息处理器
	{ 
        @Override 
        public void handleMessage(Message msg) 
        { 
        	if(msg.what == 2) //更新时间显示，进行中
        	{
        		updateTimeDisplay();
        	}
        	else if(msg.what == 3) //刷新下载状态
        	{
        		updateTitleText(); //更新文本说明
        		updateTabImages();
        		updateButtonStates(); //按钮状态		
        	}
        	else if(msg.what == 5)
        	{
        		App.getInstance().showAlert(Music.this,dialogAllowed,"提示","下载失败，请检查网络连接！");
        		// Reverts the slot that playSong replaced, unless something is playing.
        		if(!playing)
        		    currentIndex = previousIndex;
        		// View work is skipped once the screen is no longer active.
        		if(active)
        		{
        			updateButtonStates(); //按钮状态	
        			updateTitleText();
        		}
        	}
        	else if(msg.what == 6)
        	{
        		// The finished song counts as playing in the shown category. musicpublic kept
        		// category fixed during the download, so this is the category the file belongs to.
        		playing = true;
		        playingCategory = category;
		        updateTabImages();
				downloading = false; 
			    // Refreshing the cache status first lets updateButtonStates drop the download
			    // label for the new file.
			    refreshCacheStatus();
			    // Only a song that is still the one in currentIndex starts playing.
			    if(downloadIndex == currentIndex)
				    App.getInstance().playMusic(); //下载的是当前歌曲时立即播放
				if(!active)
				    return;
				
				updateTitleText();
				updateButtonStates(); //按钮状态
        	}
        	//更新下载进度
        	else if(msg.what > 100)
        	{
        		// Progress shows only for the song in currentIndex. The +1 keeps the divisor
        		// non-zero and the ratio below 100%. For 4,000,000 bytes with 1,000,000 received,
        		// 100,000,000 / 4,000,001 gives 24%.
        		downloadProgress = msg.what;
			    if(downloadIndex == currentIndex && downloading)
			    {
			    	timeBar.setMax(totalBytes + 1);
		    	    timeBar.setProgress(msg.what);
		    	    int percentage = 100*msg.what/(totalBytes + 1);
		    	    totalTimeText.setText(percentage + "%");
			    }
        	}
        }
    };
	
}
