package com.zalrilio.feapp;

import com.zalrilio.conn.client.FXClientConnection;
import com.zalrilio.conn.client.FXClientConnectionImpl;
import com.zalrilio.conn.client.ServerAddress;
import com.zalrilio.conn.client.ServerAddressBook;
import com.zalrilio.feapp.exception.ConnectionException;
import com.zalrilio.feapp.exception.ExtendException;
import com.zalrilio.feapp.exception.ProcessException;
import com.zalrilio.feapp.exception.SessionException;
import com.zalrilio.feapp.ui.PanelLoginStatus;
import com.zalrilio.feapp.util.Base64;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.model.Login;
import com.zalrilio.model.RequestCmd;
import com.zalrilio.model.UserLogin;

import java.awt.Frame;
import java.io.IOException;
import java.io.Serializable;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLHandshakeException;

/**
 * Manager for connecting between client and the application Server
 */
public class ConnectionManager {

	private static Logger log;

	protected Frame mainFrame;

	protected AppletMain applet;

	// Default SO_TIMEOUT to 20s
	protected static final int DEFAULT_SO_TIMEOUT = 20000;
	
	// IP Address/domain name of hosts.
	protected String[] hosts;
	
	// Client ports of the hosts. Cardinality matches the hosts.
	protected int[] fromPorts;

	// Server ports of the hosts. Cardinality matches the hosts.
	protected int[] toPorts;

	// SSL enable flags of the hosts. Cardinality matches the hosts.
	protected boolean[] sslEnabled;
	
	// security attributes
	protected int nBranchCode = -1;
	protected String sSessionID = "";
	protected String sLoginID;
	protected int nUserID = -1;

	protected boolean bAgent;
	protected String sUserCode;
	protected String sBranchName;
	protected String sLastName;
	protected String sFirstName;
	// GMT Time
	public static long clientGMT=0; //milli second
	public static long serverGMT =0; //milli second
	protected TimeZone serverTimeZone;
	protected Date currentTradeDate;

	// socket
	protected int soTimeout;
	protected FXClientConnection conn;
	protected long serverLocalTimeDiff;

	protected boolean isAppServerLost = false;
	
	protected String m_sServerLocation = "HK";
	
	// Server address book
	private ServerAddressBook serverAddrBook;

	/**
	* Constructor
	*/
	public ConnectionManager()
	{
		//get client timezone + daylight saving(if any)
		clientGMT = Calendar.getInstance().get(Calendar.ZONE_OFFSET);
		clientGMT += Calendar.getInstance().get(Calendar.DST_OFFSET);
	}

	/**
	 * Constructor
	 * 
	 * @param applet
	 * 
	 */
	public ConnectionManager(AppletMain applet)
	{
		this();
		
		this.applet = applet;
		mainFrame = applet.getMainFrame();
		log = applet.getLogger();
	}
	
	/**
	 * Give hints for ConnectionManager to initialize connection with application
	 * server.
	 * @param hosts
	 * @param fromPorts
	 * @param toPorts
	 * @param sslEnabled
	 * @param soTimeout
	 */
	public void initAppServerConnection(String[] hosts, int[] fromPorts,
			int[] toPorts, boolean[] sslEnabled, int soTimeout) {
		this.hosts = hosts;
		this.fromPorts = fromPorts;
		this.toPorts = toPorts;
		this.sslEnabled = sslEnabled;
		this.soTimeout = soTimeout;
	}
	
	/**
	 * Establish socket connection to the application server.
	 * 
	 * @throws Exception
	 */
	private void connectToAppServer() throws Exception {
		try {
			log.info("Socket Timeout:" + soTimeout);
			if (conn != null)
				conn.close();
			
			conn = new FXClientConnectionImpl(
					hosts, fromPorts, toPorts, sslEnabled, soTimeout); // open
																		// connection
			
			// Enabling auto reconnection attempts.
			conn.setAutoReconnect(true);

			conn.connect();
		} catch (Exception ex) {
			log.log(Level.SEVERE, "Error connecting to the application server!", ex);
			throw ex;
		}
	}
	
	/**
	 * Convenience method to send a command to application server.
	 * 
	 * @param cmdMap
	 * @return
	 * @throws IOException
	 * @throws ExtendException 
	 */
	public synchronized Serializable sendRequestReply(LinkedHashMap cmdMap) throws IOException, ExtendException
	{
		String reqMsg = Helper.toBase64String(cmdMap);
		return sendRequestReply(reqMsg);
	}	
	
	/**
	 * Convenience method to send a command to application server
	 * 
	 * @param cmd
	 * @return
	 * @throws IOException
	 * @throws ExtendException 
	 */
	public synchronized Serializable sendRequestReply(RequestCmd cmd) throws IOException, ExtendException
	{
		cmd.setSessionId(sSessionID);
		String reqMsg = Helper.toBase64String(cmd);
		return sendRequestReply(reqMsg);
	}

	/**
	 * This method sends a command to application server and returns the reply from
	 * the server. If no reply is received, it will throw corresponding exceptions. 
	 * Application server loss and retry is handled by this method. If Java applet client
	 * connection to the application server is lost, it will reconnect to the server
	 * automatically.
	 * 
	 * @param reqMsg
	 * @return
	 * @throws IOException
	 * @throws ExtendException 
	 */
	private synchronized Serializable sendRequestReply(String reqMsg) throws IOException, ExtendException
	{
		String reply = null;

		try
		{			
			// establish connection with server if
			// 1. connection is empty
			// 2. appserver connection is lost 
			if ((conn == null) || (isAppServerLost && (sSessionID.length() > 0)))
			{
				// reconnect to application server		
				connectToAppServer();
				isAppServerLost = false;
				
				// resume existing session on the application server 
				RequestCmd cmdAuth = new RequestCmd("AUTH_USER", 2);
				cmdAuth.append(sSessionID);
				cmdAuth.append(sLoginID);
				cmdAuth.append(nBranchCode);
				String reqAuthMsg = Helper.toBase64String(cmdAuth);
				if (conn != null)
				{
					conn.writeLine(reqAuthMsg);
					
					// get response
					Serializable authReply = conn.readLine();
					
					// invalid session
					if ("Invalid Session!".equals(authReply)) return authReply;
				}
			}
			
			// send command
			if (conn != null)
			{
				conn.writeLine(reqMsg);
				
				// get response
				reply = conn.readLine();
			}
			
			// update indicator on status panel for connection state (1 = connected)
			if ((applet != null) && (conn.getSocket() != null))
			{
				try
				{
					applet.getStatusBar().setConnectionIndicator(
							conn.getSocket().getInetAddress().getHostAddress(),
							1);
				}
				catch (Exception exUpdate)
				{
					exUpdate.printStackTrace();
				}
			}
		} // for network failure exception
		catch (SocketTimeoutException ex)
		{
			log.warning("socket Timeout");
			onSendRequestReplyError();
			throw new ConnectionException(ex); // Connection error
		}		
		catch (ConnectException ex)
		{
			log.warning("connection exception");
			onSendRequestReplyError();
			throw new ConnectionException(ex); // Connection error
		}
		catch (NullPointerException ex)
		{
			log.warning("connection is null");
			onSendRequestReplyError();
			throw new ConnectionException(ex); 
		}		
		catch (SocketException ex)
		{
			log.warning("Socket Error");
			onSendRequestReplyError();
			throw new ConnectionException(ex); // Connection error
		}
		catch (SSLHandshakeException ex)
		{
			ex.printStackTrace();
			log.warning("ssl hand shake validation error");
			onSendRequestReplyError();
			throw ex;
		}
		catch (Exception ex)
		{
			log.warning("send request reply Error");
			onSendRequestReplyError();
			throw new ConnectionException(ex); // Connection error
		}
		if (reply == null)
		{
			onSendRequestReplyError();
			throw new ProcessException("Error!");
		}
		
		if (reply.equals("Done!"))
		{
			// no instance returned while it has been done
			return null;
		}
		
		if (reply.equals("Not Yet Authenticated!"))
			throw new SessionException("Not Yet Authenticated!");
		
		if (reply.equals("Error!"))
			throw new ProcessException("Error!");
		
		// deserialize response object
		return (Serializable)Base64.decodeToObject(reply);
	}

	/**
	 * when error occurred, update state indicator of the application status
	 * bar and set the appServerLost flag to indicate the error.
	 *  
	 */
	private void onSendRequestReplyError() 
	{
		try
		{
			// 0 = disconnected
			if (applet != null)
				applet.getStatusBar().setConnectionIndicator((conn == null || conn.getSocket() == null) ? "" : conn.getSocket().getInetAddress().getHostAddress(), 0);

			if (conn != null)
				conn.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			conn = null;
			isAppServerLost = true;
		}
	}

	/**
	 * Login function
	 * @param sUser
	 * @param sPassword
	 * @param bOverride
	 * @param pnlLoginStatus
	 * @param nMode
	 * @param nUserBranch
	 * @return UserLogin object
	 * @throws IOException
	 * @throws ExtendException
	 */
	public Login loginUser(String sUser, String sPassword, boolean bOverride, PanelLoginStatus pnlLoginStatus, int nMode, int nUserBranch) 
	   throws IOException, ExtendException
	{
		boolean isConnect = false;
		Serializable reply = null;
		Exception lastEx = null;
		String sCommand = null;
		
		// determine command to be used
		switch (nMode)
		{
		case 2:
			sCommand = "iUR_LOGIN_USER";
			
			// overridden: LOGIN_USER is sent for this mode as well
			sCommand = "LOGIN_USER";
			break;
		default:
			sCommand = "LOGIN_USER";
			break;
		}
		if (sCommand == null) return null;
		
		RequestCmd cmd = new RequestCmd(sCommand, 2);
		cmd.append(sUser);
		cmd.append(sPassword);
		cmd.append(bOverride ? 1:0);
		cmd.append(nUserBranch, -1);
		
		for (int cnt = 2; cnt-- > 0;)
		{
			log.info("Client Socket Timeout:" + soTimeout);
			// recreate socket connection if previous connection was closed
			if (conn != null) conn.close();
			conn = new FXClientConnectionImpl(hosts, fromPorts, toPorts, sslEnabled, soTimeout); // open connection

			// attempt to connect the server based on the server address book
			serverAddrBook = new ServerAddressBook(hosts, fromPorts, toPorts, sslEnabled);
			serverAddrBook.reset();
			ServerAddress serverAddr = serverAddrBook.next();
			
			while (serverAddr != null)
			{
				try
				{
					// update the status panel with an attempt to server
					if (pnlLoginStatus != null)
					{
						// applet setting determines whether the host is shown on the login dialog
						boolean showIP = applet.getShowServerAddress();
						pnlLoginStatus.appendAttempt(serverAddr.getIP(), serverAddr.getPort(), serverAddr.isSSL(), showIP);
					}
					
					// recreate socket connection if a previous attempt discarded it
					if (conn == null) conn = new FXClientConnectionImpl(hosts, fromPorts, toPorts, sslEnabled, soTimeout);
					isConnect = conn.connect(serverAddr.getIP(), serverAddr.getPort(), serverAddr.isSSL());
					
					// no error thrown -- handshake is OK
					// continue processing by sending the login command
					if (isConnect && (conn.getSocket() != null) )
					{
						reply = sendRequestReply(cmd);
						
						// invalid session
						if ("Invalid Session!".equals(reply)) return null;
						
						// signal completion in the status panel
						if (pnlLoginStatus != null) pnlLoginStatus.setAttemptSuccess();
						
						// we don't want to continue since we have ended up a good session
						cnt = -1;  // terminate first for loop
						break;  //terminate while
					}
					else
					{
						if (pnlLoginStatus != null) pnlLoginStatus.setAttemptFail(null);
					}
				}
				catch (Exception ex)
				{
					lastEx = ex;
					
					// signal error in the status panel
					if (pnlLoginStatus != null) pnlLoginStatus.setAttemptFail(ex);
					ex.printStackTrace(); 
				}
				finally 
				{
					serverAddr = serverAddrBook.next();
				}
			}
		}
		
		//if there is no connection at all, go back to mainFrame to handle the exception
		if (!isConnect &&(lastEx != null) ) throw new ExtendException(lastEx);
		if (reply == null) return null;
		
		// login success
		UserLogin login = (UserLogin)reply;
		log.info("loginUser status: "+login.getLoginStatus());
		
		if (login.getLoginStatus() == 1 ||    //Login successfully
            login.getLoginStatus() == 28 ||   //Choose Branch
            login.getLoginStatus() == 29 ||   //Choose User Branch
            login.getLoginStatus() == 27      //Skip User Branch
		   )
		{
			setLogin(login);
			log.info("loginUser Successfully");
		}			
		
		return login;
	}
	/**
	 * @param login
	 */
	public void setLogin(UserLogin login)
	{
		sSessionID = login.getSessionID();
		sLoginID = login.getUser();
		nUserID = login.getUserID() > 0 ? login.getUserID() : nUserID;
		nBranchCode = login.getBranchCode() > 0 ? login.getBranchCode() : 0;
		sBranchName = login.getBranchName() != null ? login.getBranchName() : "";
		sLastName = login.getLastName();
		sFirstName = (login.getFirstName() != null) ? login.getFirstName() : "";
		serverGMT = login.getServerGMT();
		serverTimeZone = login.getServerTimeZone() != null ? TimeZone.getTimeZone( login.getServerTimeZone() ) : null;
		currentTradeDate = new Date(login.getTradeDate());
	}
	
	/**
	 * Reopen a session with application server by passing shared session 
	 * information to the server. After the session has been opened,
	 * additional logging on the current connection can be omitted. 
	 * @return
	 * @throws IOException 
	 * @throws ExtendException 
	 */
	public boolean authUser() throws IOException, ExtendException
	{

		RequestCmd cmd = new RequestCmd("AUTH_USER", 2);
		cmd.append(sSessionID);
		cmd.append(sLoginID);
		cmd.append(nBranchCode);
		
		Serializable reply = sendRequestReply(cmd);
		
		// invalid session
		if ("Invalid Session!".equals(reply)) return false;

		log.info("authUser Successfully");
		
		return true;
	}
	
	/**
	 * 
	 * @return Integer return code of request
	 * @throws IOException
	 * @throws ExtendException 
	 */
	public int logoutUser() throws IOException, ExtendException
	{
		RequestCmd cmd = new RequestCmd("LOGOUT_USER", 1);
		cmd.append(sSessionID);
		Serializable reply = sendRequestReply(cmd);
		
		log.info("Logout "+reply);
		conn.close();
		sSessionID = null;

		// A reply that is not a number ("Done!" gives null) confirms nothing: -1.
		return reply instanceof Integer ? ((Integer)reply).intValue() : -1; 
	}
	
	
	public long getServerGMT() {
		return serverGMT;
	}
	
	public TimeZone getServerTimeZone() {
		return serverTimeZone;
	}
	
	public String getLoginID() {
		return sLoginID;
	}
	
	public String getSessionID() {
		return sSessionID;
	}
	
	public String getSystemSessionID() {
		return "FFFFFFFF-FFFF-FFFF-FFFF-FFFFFFFFFFFF";
	}
	
	public AppletMain getApplet() {
		return applet;
	}
	
	public int getUserID() {
		return nUserID;
	}
	
	public Frame getMainFrame() {
		return applet.getMainFrame();
	}
	
	public void setOverrideBranchCode(int nBranchCode) {
		this.nBranchCode = nBranchCode;
	}
}
