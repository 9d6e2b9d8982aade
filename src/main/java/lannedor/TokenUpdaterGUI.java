/*
 * Builds a Swing form that edits the text records of a serial-attached device, keeps them in an
 * INI file in the user's home directory, and sends them over a gnu.io serial port. main seeds the
 * INI file with defaults when it is absent; the constructor then lays out the form, fills the text
 * fields from that file and lists the serial ports. The buttons drive everything through
 * actionPerformed: OPEN must succeed before WRITE, which sends seven framed records five seconds
 * apart and saves each value back to the file, and CLOSE and EXIT release the port. The open port,
 * its streams and the widgets sit in static fields shared by the handlers, with the instance field
 * flag recording whether a port is open. serialEvent collects any bytes the device sends back.
 */
package lannedor;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;
import gnu.io.UnsupportedCommOperationException;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.TooManyListenersException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.ini4j.Ini;
import org.ini4j.InvalidFileFormatException;

/**
 * One instance is both the content pane and the listener for the five buttons, the three combo
 * boxes and the serial port, so every handler works on the static widget and port fields set up in
 * the constructor.
 */
public class TokenUpdaterGUI extends JPanel implements ActionListener,ItemListener,SerialPortEventListener
{
	public static JPanel pnl2;
	/**
	 * Shared by every add in the constructor and never reset, so any field a later block does not
	 * assign keeps its earlier value: weightx stays 1.0 from the COM combo onward and gridwidth
	 * stays 4 from the OPEN button onward.
	 */
	public static GridBagConstraints c;
	//JTextFields for Inputs
	public static JTextField nameTxt,placeTxt, phNoTxt,ftMsgTxt, dateTxt , tknametxt;
	//JButtons for Inputs
	public static JButton exitbtn, writebtn, clrbtn, openbtn, closebtn;
	//JLabel for displaying Inputs
	public static JLabel nameLbl,disNameLbl, placeLbl, phNoLbl, ftMsgLbl, titleLbl, fontLbl, comLbl,dateLbl,NoOfTokenLbl ;
	public static JLabel tokenNamelbl;
	//Font size choices
	public static String[] FONT_NO = { "0","1","2","3" };
	//Number of token choices
	public static String[] NO_TOKEN = { "0","1","2","3","4","5","6","7" };
	//Combo boxes for Name Font Size and Number of Token
	public static JComboBox<String> fontCombo = new JComboBox<>(FONT_NO);
	/**
	 * Its selected index, 0 to 7, matches the item text, and WRITE sends it as both the length
	 * field and the value of record 5.
	 */
	public static JComboBox<String> NoOfTokenCombo = new JComboBox<>(NO_TOKEN);
	//Combo box for COM Port
	public static JComboBox<Object> COMPortCombo;


	/**
	 * Point size used for the preview at font choice 0; choices 1 to 3 use 17, 22 and 27 directly.
	 */
	private static final int dsize1=12;
	/**
	 * Created anew on each successful OPEN, before the port listener is registered, and appended
	 * to by serialEvent.
	 */
	private static StringBuffer inputBuffer;
	private static CommPortIdentifier portId;
	private static Enumeration<?>portList;
	private static String portName;
	/**
	 * Assigned by OPEN and used by CLOSE, EXIT and serialEvent; it stays null until the first OPEN
	 * succeeds.
	 */
	private static SerialPort serialport;
	/**
	 * True from a successful OPEN until CLOSE; WRITE, CLOSE and EXIT check it before touching the
	 * port or streams.
	 */
	boolean flag=false;
	private static InputStream is;  
  /**
   * Holds an auto-flushing PrintStream over the port's output, so each record is flushed as soon
   * as it is written.
   */
  private static OutputStream os; 
	/**
	 * Loaded in the constructor and written back to disk by store_Data after each record is sent.
	 */
	private static Ini ini=null;  //Ini settings file
    private static JFrame myframe;
	//Date&Time format
	DateFormat dateFormat = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
	/**
	 * Reads the INI file from the user's home directory, so main's call to CheckIniFile must come
	 * first for the default values to exist. It then places every widget on one GridBag panel and
	 * lists the serial ports.
	 */
	public TokenUpdaterGUI()
    {
    	c = new GridBagConstraints();
    	GridBagLayout gridbag = new GridBagLayout();
		
    	//Load Ini file
		try {
			ini = new Ini(new File(System.getProperty("user.home")+"/TokenInfo.ini"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	    pnl2 = new JPanel();
	    pnl2.setLayout(gridbag);
	    
		// Adding the Title
		titleLbl = new JLabel("Token Info Updater"); 
		titleLbl.setFont(new Font("Bookman Old Style", Font.BOLD, 30));
		c.gridx = 1;
		c.gridy = 0;
		c.ipady = 10;
		c.insets = new Insets(25,10,55,150);
		c.anchor = c.CENTER;
		gridbag.setConstraints(titleLbl, c);
		pnl2.add(titleLbl, c);
		
		//Adding COM port
		comLbl = new JLabel("COMPort:");
		comLbl.setFont(new Font("TimesNewRoman", Font.BOLD, 14));
		c.gridx = 0;
		c.gridy = 2;
		c.ipady = 8;
		c.insets= new Insets(0,60,30,0);
		c.anchor = c.CENTER;
		gridbag.setConstraints(comLbl, c);
		pnl2.add(comLbl,c);
			
		COMPortCombo=new JComboBox<>();
		c.gridx = 1;
		c.gridy = 2;
		c.ipady = 10;
		c.weightx = 1.0;
		//insets are used to position the combo box
		c.insets = new Insets(0,40,30,0);
		c.anchor = c.WEST;
		gridbag.setConstraints(COMPortCombo, c);
		pnl2.add(COMPortCombo,c);
		COMPortCombo.setPreferredSize(new Dimension(222, 18 ));

		//Adding Name Token
		nameLbl = new JLabel("Name:");
		nameLbl.setFont(new Font("TimesNewRoman", Font.BOLD, 14));
		c.gridx = 0;
		c.gridy = 3;
		c.ipady = 8;
		c.insets= new Insets(0,80,0,0);
		c.anchor = c.WEST;
		gridbag.setConstraints(nameLbl, c);
		pnl2.add(nameLbl,c);
		
		nameTxt = new JTextField(16);
		// Each text field starts from its stored value, which WRITE overwrites with whatever it
		// sends.
		nameTxt.setText(ini.get("Token_info","Company_name"));     
		c.gridx = 1;
		c.gridy = 3;
		c.ipady = 8;
		c.insets= new Insets(0,40,0,0);
		c.anchor = c.WEST;
		gridbag.setConstraints(nameTxt, c);
		pnl2.add(nameTxt,c);
		
		//Adding Name Style
		fontLbl = new JLabel("Font Size:");
		fontLbl.setFont(new Font("TimesNewRoman", Font.BOLD, 14));
		c.gridx = 1;
		c.gridy = 3;
		c.ipady = 8;
		c.insets= new Insets(0,225,0,20);
		c.anchor = c.CENTER;
		gridbag.setConstraints(fontLbl, c);
		pnl2.add(fontLbl,c);
		
		c.gridx = 1;
		c.gridy = 3;
		c.ipady=10;
		c.weightx=1.0;
		// The combo shares grid cell (1,3) with the name field and its label and is moved right by
		// a 385-pixel left inset instead of taking its own column.
		c.insets= new Insets(0,385,0,0);
		c.anchor = c.WEST;
		gridbag.setConstraints(fontCombo, c);
		// The index is set before the listener is added below, so no item event fires here and the
		// preview keeps its initial text until the first change.
		fontCombo.setSelectedIndex(2);
		pnl2.add(fontCombo,c);
		//where the size of a combo box is specified in pixels using the Dimension Objects
		fontCombo.setPreferredSize(new Dimension(80, 18));
		//object is registered or added to the combo box
		fontCombo.addItemListener(this);
		
		disNameLbl = new JLabel("ACME DEVICES");   
		fontLbl.setFont(new Font("TimesNewRoman", Font.BOLD, 14));
		c.gridx = 1;
		c.gridy = 4;
		c.ipady = 8;
		c.insets= new Insets(0,40,0,0);
		c.anchor = c.WEST;
		gridbag.setConstraints(disNameLbl, c);
		pnl2.add(disNameLbl,c);
		
		//Adding place Token
		placeLbl = new JLabel("Place:");
		placeLbl.setFont(new Font("TimesNewRoman", Font.BOLD, 14));
		c.gridx = 0;
		c.gridy = 7;
		c.ipady = 8;
		c.insets= new Insets(20,80,0,0);
		c.anchor = c.WEST;
		gridbag.setConstraints(placeLbl, c);
		pnl2.add(placeLbl,c);
		
		placeTxt = new JTextField(20);
		placeTxt.setText(ini.get("Token_info","Place"));
		c.gridx = 1;
		c.gridy = 7;
		c.ipady = 8;
		c.insets= new Insets(15,40,0,0);
		c.anchor = c.WEST;
		gridbag.setConstraints(placeTxt, c);
		pnl2.add(placeTxt,c);
		
		//Adding Contact Phone No.
		phNoLbl = new JLabel("Phone:");
		phNoLbl.setFont(new Font("TimesNewRoman", Font.BOLD, 14));
		c.gridx = 0;
		c.gridy = 8;
		c.ipady = 8;
		c.insets= new Insets(25,75,0,0);
		c.anchor = c.WEST;
		gridbag.setConstraints(phNoLbl, c);
		pnl2.add(phNoLbl,c);
			
		phNoTxt = new JTextField(20);    
		phNoTxt.setText(ini.get("Token_info","Phone"));     
		c.gridx = 1;
		c.gridy = 8;
		c.ipady = 8;
		c.insets= new Insets(20,40,0,0);
		c.anchor = c.WEST;
		gridbag.setConstraints(phNoTxt, c);
		pnl2.add(phNoTxt,c);
		
		//Adding Name of Token(Lable)
		tokenNamelbl = new JLabel("Token lable:");
		tokenNamelbl.setFont(new Font("TimesNewRoman", Font.BOLD, 14));
		c.gridx = 0;
		c.gridy = 9;
		c.ipady = 8;
		c.insets= new Insets(15,30,0,0);
		c.anchor = c.WEST;
		gridbag.setConstraints(tokenNamelbl, c);
		pnl2.add(tokenNamelbl,c);
				
		tknametxt = new JTextField(20);    
		tknametxt.setText(ini.get("Token_info","token_string"));     
		c.gridx = 1;
		c.gridy = 9;
		c.ipady = 8;
		c.insets= new Insets(20,40,0,0);
		c.anchor = c.WEST;
		gridbag.setConstraints(tknametxt, c);
		pnl2.add(tknametxt,c);
				
		//Adding Number of Token
		NoOfTokenLbl = new JLabel("NO of token:");
		NoOfTokenLbl.setFont(new Font("TimesNewRoman", Font.BOLD, 14));
		c.gridx = 0;
		c.gridy = 10;
		c.ipady = 8;
		// The 195-pixel bottom inset reserves space under row 10: the negative top insets of rows
		// 11 and 12 pull those rows back into it, and the buttons, also placed in row 10, sit
		// below with a 200-pixel top inset.
		c.insets= new Insets(25,35,195,0);
		c.anchor = c.WEST;
		gridbag.setConstraints(NoOfTokenLbl, c);
		pnl2.add(NoOfTokenLbl,c);
		
		c.gridx = 1;
		c.gridy = 10;
		c.ipady = 8;
		c.weightx=1.0;
		c.insets= new Insets(25,40,195,0);
		c.anchor = c.WEST;
		gridbag.setConstraints(NoOfTokenCombo, c);
		NoOfTokenCombo.setSelectedIndex(1);
		pnl2.add(NoOfTokenCombo,c);
			
		NoOfTokenCombo.setPreferredSize(new Dimension(222, 18 ));
		NoOfTokenCombo.addItemListener(this);
				
		//Adding Footer Message
		ftMsgLbl = new JLabel("Footer Msg:");
		ftMsgLbl.setFont(new Font("TimesNewRoman", Font.BOLD, 14));
		c.gridx = 0;
		c.gridy = 11;
		c.ipady = 8;
		// A top inset of -285 moves this row up into the space reserved beneath row 10.
		c.insets= new Insets(-285,35,25,0);
		c.anchor = c.WEST;
		gridbag.setConstraints(ftMsgLbl, c);
		pnl2.add(ftMsgLbl,c);
			
		ftMsgTxt = new JTextField(20);    
		ftMsgTxt.setText(ini.get("Token_info","Footer_message"));     
		c.gridx = 1;
		c.gridy = 11;
		c.ipady = 8;
		c.insets= new Insets(-285,40,25,0);
		c.anchor = c.WEST;
		gridbag.setConstraints(ftMsgTxt, c);
		pnl2.add(ftMsgTxt,c);
		
		//Adding Date & Time
		dateLbl = new JLabel("Date & Time:");
		dateLbl.setFont(new Font("TimesNewRoman", Font.BOLD, 14));
		c.gridx = 0;
		c.gridy = 12;
		c.ipady = 11;
		c.insets= new Insets(-125,30,75,0);
		c.anchor = c.WEST;
		gridbag.setConstraints(dateLbl, c);
		pnl2.add(dateLbl,c);
					
		dateTxt = new JTextField(20);   
		dateTxt.setText(dateFormat.format(new Date()));      
		nameTxt.setFont(new Font("TimesNewRoman", Font.BOLD, 14));
		c.gridx = 1;
		c.gridy = 12;
		c.ipady = 11;
		c.insets= new Insets(-125,40,75,0);
		c.anchor = c.WEST;
		gridbag.setConstraints(dateTxt, c);
		pnl2.add(dateTxt,c);
		
		//Adding "Open Button"
		openbtn = new JButton("OPEN");
		c.gridx = 0;
		c.gridy = 10;
		c.gridwidth = 4;
		// All five buttons share cell (0,10) with gridwidth 4; left insets of 65, 165, 265, 365
		// and 465 space the 80-pixel buttons 100 pixels apart in one line.
		c.insets= new Insets(200,65,0,0);
		c.anchor = c.WEST;
		gridbag.setConstraints(openbtn, c);
		pnl2.add(openbtn,c);
		openbtn.setPreferredSize(new Dimension(80, 27));
		openbtn.addActionListener(this);
		
		//Adding "Write Button"
		writebtn = new JButton("WRITE");
		c.gridx = 0;
		c.gridy = 10;
		c.gridwidth = 4;
		c.insets= new Insets(200,165,0,0);
		c.anchor = c.WEST;
		gridbag.setConstraints(writebtn, c);
		pnl2.add(writebtn,c);
		writebtn.setPreferredSize(new Dimension(80, 27));
		writebtn.addActionListener(this);
		
		//Adding "Clear Button"
		clrbtn = new JButton("CLEAR");
		c.gridx = 0;
		c.gridy = 10;
		c.gridwidth = 4;
		c.insets= new Insets(200,265,0,0);
		c.anchor = c.WEST;
		gridbag.setConstraints(clrbtn, c);
		pnl2.add(clrbtn,c);
		clrbtn.setPreferredSize(new Dimension(80, 27));
		clrbtn.addActionListener(this);
		
		//Adding "close Button"
		closebtn = new JButton("CLOSE");
		c.gridx = 0;
		c.gridy = 10;
		c.gridwidth = 4;
		c.insets= new Insets(200,365,0,0);
		c.anchor = c.WEST;
		gridbag.setConstraints(closebtn, c);
		pnl2.add(closebtn,c);
		closebtn.setPreferredSize(new Dimension(80, 27));
		closebtn.addActionListener(this);
		
		//Adding "Exit Button"
		exitbtn = new JButton("EXIT");
		c.gridx = 0;
		c.gridy = 10;
		c.gridwidth = 4;
		c.insets= new Insets(200,465,0,0);
		c.anchor = c.WEST;
		gridbag.setConstraints(exitbtn, c);
		pnl2.add(exitbtn,c);
		exitbtn.setPreferredSize(new Dimension(80, 27));
		exitbtn.addActionListener(this);

		add(pnl2);								
		//retrieves a list of ports on the computer
		portList=CommPortIdentifier.getPortIdentifiers();
		// go through the port identifiers one by one
		while(portList.hasMoreElements())
		{ 	
			//portList represent an element from a set 
			portId=(CommPortIdentifier)portList.nextElement();
			//it compares the port type by using static integer value
			if(portId.getPortType()==CommPortIdentifier.PORT_SERIAL)
			{
				//add the serial port name so that the port can be opened later
				COMPortCombo.addItem(portId.getName());
			}
		}
		
		// Registered only after the port names are added, so filling the list does not call
		// itemStateChanged.
		COMPortCombo.addItemListener(this);
	}
	
    /**
     * The INI file must exist before the constructor reads it, which is why CheckIniFile runs
     * first.
     */
    public static void main(String[] args) {
    	
    	CheckIniFile();
        //Construct the GUI panel
    	TokenUpdaterGUI tokenupdater = new TokenUpdaterGUI();
    	//Declaring object for GUI frame
    	myframe=new JFrame();	
        myframe.setTitle("Token Info Updater");
        // Closing the window ends the program at once; only the EXIT button closes an open port
        // before exiting.
        myframe.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);  
        myframe.setContentPane(tokenupdater);
        myframe.setSize(775,700);
        myframe.setVisible(true);
	
    } 
    
    /**
     * Chooses the action by which button fired; this runs on the event thread, so the window
     * cannot respond while the WRITE sequence runs.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
    	int strLen=0;
   		String info="",strName="";
         		
         if(e.getSource()==openbtn) {
		 
			// portName is kept for the error dialogs below.
			portName=(String)COMPortCombo.getSelectedItem();
			try{
					//It returns PortIdentifier Object
					portId = CommPortIdentifier.getPortIdentifier(portName); 
				}
                catch(NoSuchPortException noPortEx)
				{
					System.out.println(noPortEx.toString());
					//a port that is open here is no longer listed, and opening it again gives "Port in use" below; no other unlisted name has a port to open
					if(!flag || !portName.equals(serialport.getName()))
					{
						JOptionPane.showMessageDialog(null,"Port not found: "+portName);
						return;
					}
				}
			try{
					// Open the serial port as "SerialDemo". The second argument is the maximum number of milliseconds to wait until the port is opened.	
                    serialport= (SerialPort)portId.open("SerialDemo",3000);
                    // setSerialPortParams gets SerialPort object and attempt to set the parameters
                    serialport.setSerialPortParams(9600,SerialPort.DATABITS_8,SerialPort.STOPBITS_1,SerialPort.PARITY_NONE);               
			        // The buffer and listener are in place before data notifications are turned
			        // on, so serialEvent always has a buffer to append to.
			        inputBuffer=new StringBuffer();
			        serialport.addEventListener(this);
			        serialport.notifyOnDataAvailable(true);
			        // A read on the port now waits at most 100 ms for data.
			        serialport.enableReceiveTimeout(100);
			        // flag is set before the streams are fetched, so it is true even if getting
			        // them fails below.
			        flag=true;
			        try
					{	
						//getting input stream which will use to receive data coming from serial port
						is=serialport.getInputStream();
						//output stream used to send data to the serial port
						os=new PrintStream(serialport.getOutputStream(),true);						                
					}
					catch(IOException streamEx)
					{
						streamEx.printStackTrace();
					}	
			        JOptionPane.showMessageDialog(null,COMPortCombo.getSelectedItem()+" is successfully opened");  	                      
				}      
			catch (PortInUseException | UnsupportedCommOperationException | TooManyListenersException portEx) 
				{
		            // Any of the three failures reaches this dialog, and the button the user
		            // presses is not used.
		            JOptionPane.showConfirmDialog(null,"Port in use",  	     					
        					 "PortConflict(" + portName + ")",
        					JOptionPane.OK_CANCEL_OPTION);
				}
			}
		
		else if(e.getSource()==closebtn){
		
			// serialport and the streams are null until a first OPEN, so they are closed only
			// while flag is set.
			if(flag){
				//close (InputStream & OutputStream) and serial port
				serialport.close();
				try
				{
					os.close();
					is.close();
				
				}catch(IOException closeEx)
				{
					JOptionPane.showMessageDialog(null, closeEx.toString()+"Error");
				}
					
				flag=false;
			}
				 JOptionPane.showMessageDialog(null,COMPortCombo.getSelectedItem()+" is successfully closed");  	                      
        }
		else if(e.getSource()==writebtn)
		{
			//the output stream is there only while a port is open
			if(!flag)
			{
				JOptionPane.showMessageDialog(myframe,"Please open the COM port first");
				return;
			}
			// Sending starts only after this dialog is dismissed.
			JOptionPane.showMessageDialog(myframe,"Please wait for confirmation after click OK");
			try
			{
				// Repaints the frame behind the dismissed dialog before the long sequence begins.
				myframe.validate();
				myframe.repaint();
				
			//Send Company_name
			int index=fontCombo.getSelectedIndex();
			strLen=nameTxt.getText().length();
			strName=nameTxt.getText(); 
					            					
			// Font choices 1 and 3 allow at most 16 characters: a 20-character name at choice 3 is
			// cut to its first 16 and sent with length 16, while choices 0 and 2 send the full
			// length.
			if((index==1 || index==3) && strLen >16){
				strName=strName.substring(0,16);
				strLen=16;
			}
					                   
			// Each record has the form @<field>*<style>*<two-digit length>*<text>$ followed by CR
			// LF; the name Hello at choice 2 gives @1*2*05*Hello$. A length of 100 or more prints
			// three digits.
			info=String.format("@1*"+index+"*%02d*%s$\r\n",strLen,strName);
			os.write(info.getBytes());  
			// The stored name is the possibly shortened one, so the next start shows the text that
			// was sent.
			store_Data("Token_info","Company_name",strName);
			// Each of the seven records is followed by a five-second pause, so a full write takes
			// about 35 seconds before the confirmation appears.
			Thread.sleep(5000);
					                
			//Send Place
			strLen = placeTxt.getText().length(); 
			info=String.format("@2*0*%02d*%s$\r\n",strLen,placeTxt.getText());
			os.write(info.getBytes());   
			store_Data("Token_info","Place",placeTxt.getText());
			Thread.sleep(5000);
					                
			//Send Phone
			strLen= phNoTxt.getText().length();
			info=String.format("@3*0*%02d*%s$\r\n",strLen,phNoTxt.getText());
			os.write(info.getBytes());     
			store_Data("Token_info","Phone",phNoTxt.getText());
			Thread.sleep(5000);     
			
			//Send Token string
			strLen= tknametxt.getText().length();
			// Field 4 is sent with style 2, unlike the style 0 used by fields 2, 3, 5, 6 and 7.
			info=String.format("@4*2*%02d*%s$\r\n",strLen,tknametxt.getText());
			store_Data("Token_info","token_string",tknametxt.getText());	            				
			os.write(info.getBytes());     
		    Thread.sleep(5000);
					                
			//Send Number of Token
			strLen=NoOfTokenCombo.getSelectedIndex();
			// The selected count is both the length and the text: choosing 4 sends @5*0*04*4$.
			info=String.format("@5*0*%02d*"+NoOfTokenCombo.getSelectedIndex()+"$\r\n",strLen);
			store_Data("Token_info","Date_time",dateTxt.getText());
			os.write(info.getBytes());      
			Thread.sleep(5000);                 
			
			//Send Footer_message
			strLen= ftMsgTxt.getText().length();
			info=String.format("@6*0*%02d*%s$\r\n",strLen,ftMsgTxt.getText());
			store_Data("Token_info","Footer_message",ftMsgTxt.getText());
			os.write(info.getBytes());      
			Thread.sleep(5000);    
					            
			//Send Date
			strLen= dateTxt.getText().length();
			// Text left in the dd/MM/yy HH:mm:ss form is 17 characters long, giving a length field
			// of 17.
			info=String.format("@7*0*%02d*%s$\r\n",strLen,dateTxt.getText());
			store_Data("Token_info","Date_time",dateTxt.getText());
			os.write(info.getBytes());      
			Thread.sleep(5000);    
					            
			JOptionPane.showMessageDialog(null,"Token Info Updated Successfully", "Update Ok", JOptionPane.DEFAULT_OPTION);

			}catch(IOException | InterruptedException writeEx){
				writeEx.printStackTrace();
			}   
		}
		else if(e.getSource()== clrbtn)
		{
			// Resets the editable fields and the preview and returns the font choice to its
			// default of 2; that change calls itemStateChanged only if the choice was not already
			// 2.
			nameTxt.setText("");
            disNameLbl.setText("");
		    phNoTxt.setText("");
			placeTxt.setText("");
			ftMsgTxt.setText("");
			dateTxt.setText("");
			fontCombo.setSelectedIndex(2);
		}
			
		else if(e.getSource()== exitbtn)
		{
			// Closes the port and its streams only when one is open, then ends the program in
			// every case.
			if(flag){
				serialport.close();
				try
				{
					os.close();
					is.close();
				
				}catch(IOException closeEx)
				{
					closeEx.printStackTrace();
				}
					
			}
			System.exit(0);
		}
	}
    //Creation of INI file Fields
    private static void CheckIniFile(){	
		
		try {
				File file=new File(System.getProperty("user.home")+"/TokenInfo.ini");
				// createNewFile returns true only when the file did not exist, so the defaults are
				// written once and an existing file, even one missing keys, is left unchanged.
				if(file.createNewFile())
				{
					ini=new Ini(file);
					ini.put("Token_info","Company_name","Acme Devices");
					ini.put("Token_info","Place","Springfield-000000");     
					ini.put("Token_info","Phone","Ph:0100-5550100");     
					ini.put("Token_info","token_string","TOKEN NUMBER");  
					ini.put("Token_info","Footer_message","Have a Nice Day");
					ini.put("Token_info","Date_time","19/07/14 01:22:45");
					// Writes the defaults to the file the Ini object was created from.
					ini.store();
				}
							
			} 
			catch (InvalidFileFormatException formatEx)
			{
				formatEx.printStackTrace();
			} catch (IOException ioEx)
			{
				ioEx.printStackTrace();
			}
	}
	
	/**
	 * Updates one key in memory and rewrites the whole INI file, so each WRITE saves the file
	 * seven times; a failed save is only printed.
	 */
	private void store_Data(String sectionName, String optionName , String value)
	{
		ini.put(sectionName, optionName, value );
		try {
				ini.store();
			} catch (IOException storeEx)
			{
				storeEx.printStackTrace();
			}
	}
	
	/**
	 * Called by all three combo boxes, the COM port list included, and by Swing once for the
	 * deselected item and once for the selected one on each change. Each call copies the current
	 * name into the preview and sizes it from the font choice.
	 */
	@Override
	public void itemStateChanged(ItemEvent itemEvent)
	{
		String str=(String)fontCombo.getSelectedItem();
		disNameLbl.setText(nameTxt.getText());
		
		// Choice 0 gives 12-point plain, 1 gives 17 bold, 2 gives 22 plain and 3 gives 27 bold.
		if(str.equalsIgnoreCase("0")){
			disNameLbl.setFont(new Font((String)fontCombo.getSelectedItem(),Font.PLAIN, dsize1));
		}
		else if(str.equalsIgnoreCase("1")){
			disNameLbl.setFont(new Font((String)fontCombo.getSelectedItem(),Font.BOLD, 17));
		}
		else if(str.equalsIgnoreCase("2")){
				disNameLbl.setFont(new Font((String)fontCombo.getSelectedItem(), Font.PLAIN, 22));
			}
		else if(str.equalsIgnoreCase("3")){
				disNameLbl.setFont(new Font((String)fontCombo.getSelectedItem(), Font.BOLD, 27));
			}
			
	}
	//receiving the response from serial port
	public void serialEvent(SerialPortEvent event)
	{
		    
	        // event name is identified by its type      
	        switch(event.getEventType()) {
	               	
				// Only data-available events are handled; that is the only notification OPEN turns
				// on.
				case SerialPortEvent.DATA_AVAILABLE:
					                             
	                int newData = 0;
	                // Reads one byte at a time until read returns -1, and the break below ends the
	                // loop at that point.
	                while ( newData != -1) {
	                    try {
	                        // The stream is fetched from the port for every byte, so reading does
	                        // not depend on the is field having been set by OPEN.
	                        is=serialport.getInputStream(); 
	                        newData = is.read();
	                        //end of buffer stream
	                        if (newData == -1) {
	                            break;
	                        }
	                        // a carriage return is stored as a newline
	                        if ( '\r' == (char)newData) {
	                        	// Because the LF that follows is stored too, a CR LF reply leaves
	                        	// two newlines in the buffer, and the CR itself is not echoed.
	                        	inputBuffer.append('\n');		                                                              
	                            
	                        } else {	                            
	                        	inputBuffer.append((char)newData); 
	                        	//it is echoing the input stream to the console
	                            System.out.print((char)newData);	                            
	                        }	                   
	                          
	                        } catch (IOException ex) {
	                            // The error is printed and the loop goes on reading.
	                            System.err.println(ex);
	                }
	              
	                                    
	            }
	            break;        
	            default:
			}	
	    }
	   
	   	
}
