package com.ixtezo.activity;
import android.graphics.Bitmap;
import android.os.Message;

import com.ixtezo.App;
import com.ixtezo.data.Constants;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Holds the paging state and the flag and timestamp pairs shared between the UI handler, MyThread2
 * and the request threads.
 */
public class Xiaoxi extends BaseActivity{
			
	         /**
	          * page and pagekind are sent with kinds 1432 and 1451. pagemax is overwritten from
	          * each 1432 reply.
	          */
	         public int page=1;
	         public int pagekind=1;
	         public int pagemax=1;
	
	         
	         /**
	          * Parallel arrays indexed by entry position, filled by the kind 1432 reply.
	          */
	         public boolean readbj[]=new boolean[10];
	         public int zuixinloadnum[]=new int[10];

	         
	         /**
	          * Each flag and timestamp pair is polled by MyThread2, and the time is measured
	          * against its paired timestamp.
	          */
	         public long loadxxstarttime=0l;
	         public int loadxxbj=0;
	         public long tzuidtime=0l;
	         public int tzuidload=0;
	         public long sendtime=0l;
	         public int sendload=0;
	         
	         public int gznoticebj=0;
	         public long gznoticetime=0l;
	         
	         public int audionoticebj=0;
	         public long audionoticetime=0l;
	         
	         public int fensixiaoxibj=0;
	         public long fensixiaoxitime=0l;

	         
	    
    	 /**
    	  * Runs until daemonThread is false and checks every pending flag against its deadline
    	  * about every 50 ms.
    	  */
    	 class MyThread2 extends Thread{
   	      public MyThread2()
   	      {
   	      }
   	      @Override
   	      public void run()
   	      {
   	    	  while(daemonThread){
   	    		  
   	    		  
	
   	    		// One time reading per pass, so every check in the same pass uses the same moment.
   	    		long netime=System.currentTimeMillis();   
   	    		
   	    		// After 5 s the flag is cleared before 635 is posted, so the message goes out once
   	    		// per raised flag.
   	    		if(audionoticebj>0){
   	    			 if(netime-audionoticetime>5*1000){
   	    				audionoticebj=0;
   	    				Message message = new Message();
   	    				message.what = 635;
   	    				myHandler.sendMessage(message); 
   	    			 }  
   	    		}
   	    		
   	    		if(gznoticebj>0){
  	    			 if(netime-gznoticetime>5*1000){
  	    				gznoticebj=0;
  	    				Message message = new Message();
  	    				message.what = 623;
  	    				myHandler.sendMessage(message); 
  	    			 }  
  	    		}
   	    		  
 	    		// Unlike the two notice checks above, this one only reacts to the value 1.
 	    		if(fensixiaoxibj==1){
   	    			 if(netime-fensixiaoxitime>5*1000){
   	    				fensixiaoxibj=0;
   	    				Message message = new Message();
   	    				message.what = 614;
   	    				myHandler.sendMessage(message); 
   	    			 }  
   	    		}
   	    		  
   	    		 // State 1 starts the list request and moves to 2 in the same pass, so only one
   	    		 // thread starts per raise.
   	    		 if(loadxxbj==1){
   	    			new MyThread(2,1432).start();
   	    			loadxxbj=2;
   	    		 }
   	    		 // In state 2, once 20 s have passed since loadxxstarttime, message 3 is posted
   	    		 // and the state returns to 0.
   	    		 if(loadxxbj==2){
   	    			if(netime-loadxxstarttime>=20*1000){
   	    				Message message = new Message();
   	     				message.what = 3;
   	     				myHandler.sendMessage(message); 
   	     				loadxxbj=0;
   	    			}
  	    		 }
   	    		// Each of the two pending-request checks posts its message once, after 10 s, then
   	    		// clears its flag.
   	    		if(tzuidload==1){
	    			if(netime-tzuidtime>=10*1000){
	    				Message message = new Message();
	     				message.what = 244;
	     				myHandler.sendMessage(message); 
	     				tzuidload=0;
	    			}
	    		 }
	    		 if(sendload==1){
	    			if(netime-sendtime>=10*1000){
	    				Message message = new Message();
	     				message.what = 245;
	     				myHandler.sendMessage(message); 
	     				sendload=0;
	    			}
	    		 }
   	    		 
   	    		 // Sets the polling interval, so each deadline above fires up to about 50 ms late.
   	    		 App.getInstance().delay(50);
   	    	  }//while
    

   	      }
   	 
   	 }
	
	
    /**
     * One network request per thread. ckind picks the protocol branch, and only 2 is handled here.
     * kind picks the request, and the beiyong fields carry its parameters.
     */
    class MyThread extends Thread{
		
		int ckind=1;
		int kind=0;
		
		int beiyong=0;
		int beiyong2=0;
		int beiyong3=0;
		int beiyong4=0;
		
		/**
		 * Counts connect attempts already made for this request, and decides both the timeout and
		 * whether another retry is started.
		 */
		int relinkcout=0;
		
		String beiyongstr="";
		String beiyongstr2="";
		String beiyongstr3="";
		
		Bitmap beiyongbm;
		
		public MyThread(int ckind,int kind){
			this.ckind=ckind;
			this.kind=kind;
		}
		public MyThread(int ckind,int kind,int beiyong){
			this.ckind=ckind;
			this.kind=kind;
			this.beiyong=beiyong;
		}
		public MyThread(int ckind,int kind,int beiyong,int beiyong2){
			this.ckind=ckind;
			this.kind=kind;
			this.beiyong=beiyong;
			this.beiyong2=beiyong2;
		}
		public MyThread(int ckind,int kind,int beiyong,int beiyong2,int beiyong3){
			this.ckind=ckind;
			this.kind=kind;
			this.beiyong=beiyong;
			this.beiyong2=beiyong2;
			this.beiyong3=beiyong3;
		}
		public MyThread(int ckind,int kind,int beiyong,int beiyong2,int beiyong3,int beiyong4){
			this.ckind=ckind;
			this.kind=kind;
			this.beiyong=beiyong;
			this.beiyong2=beiyong2;
			this.beiyong3=beiyong3;
			this.beiyong4=beiyong4;
		}
		public MyThread(int ckind,int kind,int beiyong,int beiyong2,int beiyong3,String beiyongstr){
			this.ckind=ckind;
			this.kind=kind;
			this.beiyong=beiyong;
			this.beiyong2=beiyong2;
			this.beiyong3=beiyong3;
			this.beiyongstr=beiyongstr;
		}
		public MyThread(int ckind,int kind,int beiyong,int beiyong2,String beiyongstr){
			this.ckind=ckind;
			this.kind=kind;
			this.beiyong=beiyong;
			this.beiyong2=beiyong2;
			this.beiyongstr=beiyongstr;
		}
		public MyThread(int ckind,int kind,int beiyong,int beiyong2,String beiyongstr,int beiyong3,int beiyong4){
			this.ckind=ckind;
			this.kind=kind;
			this.beiyong=beiyong;
			this.beiyong2=beiyong2;
			this.beiyongstr=beiyongstr;
			this.beiyong3=beiyong3;
			this.beiyong4=beiyong4;
		}
		public MyThread(int ckind,int kind,int beiyong,int beiyong2,int beiyong3,int beiyong4,String beiyongstr,String beiyongstr2,String beiyongstr3,Bitmap beiyongbm,int relinkcout){
			this.ckind=ckind;
			this.kind=kind;
			this.beiyong=beiyong;
			this.beiyong2=beiyong2;
			this.beiyong3=beiyong3;
			this.beiyong4=beiyong4;
			this.beiyongstr=beiyongstr;
			this.beiyongstr2=beiyongstr2;
			this.beiyongstr3=beiyongstr3;
			this.beiyongbm=beiyongbm;
			this.relinkcout=relinkcout;
		}
		public MyThread(int ckind,int kind,int beiyong,String beiyongstr){
			this.ckind=ckind;
			this.kind=kind;
			this.beiyong=beiyong;
			this.beiyongstr=beiyongstr;
		}
		public MyThread(int ckind,int kind,String beiyongstr,String beiyongstr2){
			this.ckind=ckind;
			this.kind=kind;
			this.beiyongstr=beiyongstr;
			this.beiyongstr2=beiyongstr2;
		}
		public MyThread(int ckind,int kind,int beiyong,String beiyongstr,String beiyongstr2){
			this.ckind=ckind;
			this.kind=kind;
			this.beiyong=beiyong;
			this.beiyongstr=beiyongstr;
			this.beiyongstr2=beiyongstr2;
		}
		public MyThread(int ckind,int kind,int beiyong,String beiyongstr,String beiyongstr2,String beiyongstr3){
			this.ckind=ckind;
			this.kind=kind;
			this.beiyong=beiyong;
			this.beiyongstr=beiyongstr;
			this.beiyongstr2=beiyongstr2;
			this.beiyongstr3=beiyongstr3;  
		}
		public MyThread(int ckind,int kind,String beiyongstr){
			this.ckind=ckind;
			this.kind=kind;
			this.beiyongstr=beiyongstr;
		}
		@Override
		public void run(){
			
			Socket socket=null;
			
			// Kind 1406 is answered through netgetuserpage before any socket is opened, and this
			// thread returns right after posting 243 or 244.
			if(kind==1406){
				String page=beiyongstr;
				if(App.getInstance().netgetuserpage(page)==21){
					Message message = new Message();
					message.what = 243;
					myHandler.sendMessage(message); 
				}else{
					Message message = new Message();
					message.what = 244;
					myHandler.sendMessage(message); 
				}
				return;
			}
			
			
		                socket = new Socket();
		           try{
			                    // The connect timeout grows with each attempt: 500 ms when
			                    // relinkcout is 0, 1000 ms at 1, up to 2500 ms at 4, then a fixed
			                    // 8000 ms from 5 on.
			                    if(relinkcout<5){
			                    	 socket.connect(new InetSocketAddress(Constants.domain,51700),500+relinkcout*500);
			                     }else{
			                    	 socket.connect(new InetSocketAddress(Constants.domain,51700),8000);
			                     } 		        	  
		           }catch(Throwable t222){
		        	   
		        	   // retry in a new thread with a longer connect timeout
		        	   try{
		        		   if(relinkcout<5){
		        		   
		        			   // The retry thread gets every field of this one plus the raised
		        			   // count, so it repeats the same request. Counts 0 to 5 allow at
		        			   // most six connect attempts in total.
		        			   relinkcout++;
		        			   MyThread thread=new MyThread(ckind,kind,beiyong,beiyong2,beiyong3,beiyong4,beiyongstr,beiyongstr2,beiyongstr3,beiyongbm,relinkcout);
		        			   thread.start();
		        			
		        			   // This thread closes its own socket and returns, leaving the
		        			   // request to the new thread.
		        			   socket.close();	
		        			   return;
		        		   }
		        	   }catch(Throwable t3){
		        		   try{
		        			   socket.close();
		        		   }catch(Throwable t){
		        			   
		        		   }
		        		   return;
		        	   }
		           }		        			           
            
	       
		        try{
		        	
		                DataOutputStream out=new DataOutputStream(socket.getOutputStream());
		                DataInputStream in=new DataInputStream(socket.getInputStream());                
                        // Called before the request fields are written, so the fields below follow
                        // it on the same streams.
                        App.getInstance().netpublic(socket,in,out,ckind);
 		               
                      if(ckind==2){              
		                 // Every ckind 2 request starts with Index.id and then the kind number.
		                 out.writeInt(Index.id); 
				         out.writeInt(kind); 
				         if(kind==1432){
				        	 out.writeUTF(Index.uid);
				        	 out.writeInt(page);     
				        	 out.writeInt(pagekind);
				        	 
				        	 // Both arrays are cleared first, so slots at index num and above stay
				        	 // 0 and false after a shorter reply.
				        	 for(int i=0;i<10;i++){
						         zuixinloadnum[i]=0;
						         readbj[i]=false;
				             }
				        	 
				        	 pagemax=in.readInt();
				        	 int num=in.readInt();
				        	 // At most 10 entries are read because zuixinloadnum and readbj have
				        	 // 10 slots each.
				        	 if(num>10){
				        		 num=10;  
				        	  }
				        	  
				        	  if(num<=0){  
				        		  Message message = new Message();
					        	  message.what = 2;
					        	  myHandler.sendMessage(message);  
				        	  }else{
				        	  
				        	   for(int i=0;i<num;i++){
				        		   zuixinloadnum[i]=in.readInt();

				        	        // Only the reply value 21 marks entry i as true; any other
				        	        // value marks it false.
				        	        int bj=in.readInt();
				        	        if(bj==21){
				        	        	readbj[i]=true;
				        	        }else{
				        	        	readbj[i]=false; 
				        	        }
				        	      
				        	        int len=in.readInt();
				        	        // A negative length is rejected before any file is created, so
				        	        // the copy loop never starts with a bad count.
				        	        if(len<0){
				        	        	throw new IOException("invalid message length: "+len);
				        	        }
     		                       // The file is named after the message number in
     		                       // zuixinloadnum[i], so a second download of the same number
     		                       // overwrites the earlier file.
     		                       File xxfile=new File(Index.getSDPath()+"//xx/"+zuixinloadnum[i]);
     		                       FileOutputStream fi1=null;
     		                       fi1=new FileOutputStream(xxfile);
     		                       try{
     		                           byte msgByte[]=new byte[8192];
     		                           int sycnt=0;
     		                           // Copies exactly len bytes in chunks of at most 8192,
     		                           // because read may return fewer bytes than asked. For
     		                           // example, len 20000 takes reads of 8192, 8192 and 3616
     		                           // bytes. A return of -1 means the stream ended before len
     		                           // bytes arrived.
     		                           while (sycnt < len) {
     		                               int read =in.read(msgByte, 0, Math.min(msgByte.length, len-sycnt));
     		                               if(read<0){
     		                                   throw new EOFException();
     		                               }
     		                               fi1.write(msgByte, 0, read);
     		                               sycnt += read;
     		                           }
     		                       }catch(IOException e){
     		                           fi1.close();
     		                           xxfile.delete();
     		                           throw e;
     		                       }
     		                       fi1.close(); 
				        	   }
				        	   
				        	   Message message = new Message();
			        	       message.what = 1;
			        	       myHandler.sendMessage(message);  
				        	  }

				         }else if(kind==1076){
				        	 out.writeUTF(beiyongstr);  
				        	 // A fixed placeholder string is sent instead of the uid when uid is
				        	 // empty or loginbj is not 2.
				        	 if(Index.uid.equals("")||Index.loginbj!=2){
				        		 out.writeUTF("未登录");  
				        	 }else{
				        		 out.writeUTF(Index.uid);  
				        	 }
		                    
				        	 int canuse=in.readInt(); 
					         if(canuse==21){ 

					        	 Message message = new Message();
					        	 message.what = 246;
					        	 myHandler.sendMessage(message); 
					         }else{  

					        	 Message message = new Message();
					        	 message.what = 245;
					        	 myHandler.sendMessage(message);  
					         }				        
				         }else if(kind==1176){
				        	 // This request and kinds 1451 and 1602 only write. They read no reply
				        	 // and post no message.
				        	 out.writeUTF(Index.uid);  
			        	     out.writeInt(beiyong); 
				         }else if(kind==1430){
				        	 out.writeUTF(Index.uid);  
				        	 out.writeUTF(beiyongstr);  
				        	 out.writeUTF(beiyongstr2);  
				        	 out.writeUTF(beiyongstr3);  
				        	 out.writeInt(beiyong);    
			                 // Flushes the request before blocking on the reply.
			                 out.flush(); 
			                 
			                 int tt=in.readInt(); 
				        	 if(tt==21){ 
				        		 Message message = new Message();
						         message.what = 4;
						         myHandler.sendMessage(message); 
				        	 }else{
				        		 Message message = new Message();
						         message.what = 5;
						         myHandler.sendMessage(message); 
				        	 }
				         }else if(kind==1451){
				        	 out.writeUTF(Index.uid);  
				        	 out.writeInt(pagekind);
				        	 out.writeInt(page);
				        	 out.flush(); 
				         }else if(kind==1602){
				        	 out.writeUTF(Index.uid);             		          
	                    	 out.flush();
				         }else if(kind==1406){
				             String page=beiyongstr;
				             if(App.getInstance().netgetuserpage(page)==21){
				            	 Message message = new Message();
				            	 message.what = 243;
			                	 myHandler.sendMessage(message); 
				             }else{
				            	 Message message = new Message();
				            	 message.what = 244;
			                	 myHandler.sendMessage(message); 
				             }
                        }else if(kind==1541){
                        	out.writeUTF(Index.uid);  
				        	 out.writeUTF(beiyongstr);  
				        	 out.writeUTF(beiyongstr2);  

				        	 int canuse=in.readInt(); 
					         if(canuse==21){ 

					        	 Message message = new Message();
					        	 message.what = 246;
					        	 myHandler.sendMessage(message); 
					         }else{  
 
					        	 Message message = new Message();
					        	 message.what = 245;
					        	 myHandler.sendMessage(message);  
					         }

                        }else if((kind==1542)
				        		 ||(kind==1567)
				        		 ||(kind==1840)){
				        	 out.writeUTF(Index.uid);  
			        	     out.writeInt(beiyong);   
			        	     out.writeUTF(beiyongstr);
			        	     
			        	     int canuse=in.readInt(); 
					         if(canuse==21){ 
					        	
					        	 Message message = new Message();
					        	 // A 21 reply posts a different message for each of the three
					        	 // kinds.
					        	 if(kind==1542){
					        	      message.what = 247;
					        	 }else if(kind==1567){
					        		  message.what = 250;
					        	 }else if(kind==1840){
					        		  message.what = 248;
					        	 }
					        	 myHandler.sendMessage(message); 
					         }else if((kind==1542)&&(canuse==22)){
					        	 Message message = new Message();
					        	  message.what = 249;
					        	 myHandler.sendMessage(message); 
					         }else{  
 
					        	 Message message = new Message();
					        	 message.what = 245;
					        	 myHandler.sendMessage(message);  
					         }
				        }else if((kind==1543)
				        		 ||(kind==1568)
				        		 ||(kind==1657)
				        		 ||(kind==1841)){
				        	 out.writeUTF(Index.uid);  
			        	     out.writeInt(beiyong);   
			        	     out.writeUTF(beiyongstr);
			        	     out.writeUTF(beiyongstr2);
			        	     
			        	     int canuse=in.readInt(); 
					         if(canuse==21){ 
					        	 Message message = new Message();
					        	 message.what = 248;
					        	 myHandler.sendMessage(message); 
					         }else{  
					        	 Message message = new Message();
					        	 message.what = 245;
					        	 myHandler.sendMessage(message);  
					         }
				        }else if(kind==1489){
				        	 out.writeUTF(Index.uid);  
			        	     out.writeInt(beiyong);   
			        	     
			        	     int canuse=in.readInt(); 
					         if(canuse==21){ 
					        	 Message message = new Message();
					        	 // On success the message depends on whether beiyong is 0.
					        	 if(beiyong==0){
					        		 message.what = 612;
					        	 }else{
					        		 message.what = 613;
					        	 }
					        	 myHandler.sendMessage(message); 
					         }else{  
					        	 Message message = new Message();
					        	 message.what = 614;
					        	 myHandler.sendMessage(message);  
					         }
				        }else if(kind==1853){
				        	 out.writeUTF(Index.uid);  
			        	     out.writeInt(beiyong);   
			        	     
			        	     int canuse=in.readInt(); 
					         if(canuse==21){ 
					        	 Message message = new Message();
					        	 if(beiyong==0){
					        		 message.what = 638;
					        	 }else{
					        		 message.what = 639;
					        	 }
					        	 myHandler.sendMessage(message); 
					         }else{  
					        	 Message message = new Message();
					        	 message.what = 640;
					        	 myHandler.sendMessage(message);  
					         }
				        }else if(kind==1559){
				        	 out.writeUTF(Index.uid);  
			        	     out.writeInt(beiyong);   
			        	     
			        	     int canuse=in.readInt(); 
					         if(canuse==21){ 
					        	 Message message = new Message();
					        	 // On success the message depends on whether beiyong is 2.
					        	 if(beiyong==2){
					        		 message.what = 621;
					        	 }else{
					        		 message.what = 622;
					        	 }
					        	 myHandler.sendMessage(message); 
					         }else{  
					        	 Message message = new Message();
					        	 message.what = 623;
					        	 myHandler.sendMessage(message);  
					         }
				        }else if(kind==1753){
				        	 out.writeUTF(Index.uid);  
			        	     out.writeInt(beiyong);   
			        	     
			        	     int canuse=in.readInt(); 
					         if(canuse==21){ 
					        	 Message message = new Message();
					        	 if(beiyong==2){
					        		 message.what = 633;
					        	 }else{
					        		 message.what = 634;
					        	 }
					        	 myHandler.sendMessage(message); 
					         }else{  
					        	 Message message = new Message();
					        	 message.what = 635;
					        	 myHandler.sendMessage(message);  
					         }
				        }else if(kind==1854){
				        	 out.writeUTF(Index.uid);  
			        	     out.writeInt(beiyong);   
			        	     out.writeInt(beiyong2);   
			        	     out.writeUTF(beiyongstr);
			        	     out.flush();
			        	     
			        	     int tt=in.readInt(); 
				        	 if(tt==21){ 
				        		 Message message = new Message();
						         message.what = 4;
						         myHandler.sendMessage(message); 
				        	 }else{
				        		 Message message = new Message();
						         message.what = 5;
						         myHandler.sendMessage(message); 
				        	 }
				        }else if(kind==1855){
				        	 out.writeUTF(Index.uid);  
			        	     out.writeInt(beiyong);   
			        	     out.writeUTF(beiyongstr);
			        	     out.writeUTF(beiyongstr2);
			        	     out.flush();
			        	     
			        	     int tt=in.readInt(); 
				        	 if(tt==21){ 
				        		 Message message = new Message();
						         message.what = 4;
						         myHandler.sendMessage(message); 
				        	 }else{
				        		 Message message = new Message();
						         message.what = 5;
						         myHandler.sendMessage(message); 
				        	 }
				        }
				        

				        
				         
				     }//if 2   
		                                      
		        }catch(Throwable t2){
		        	
		        }		        		
					
		        try{
		        		 socket.close();	
		        }catch(Throwable t){
		        	
		        }	
	
		}
	}

}
