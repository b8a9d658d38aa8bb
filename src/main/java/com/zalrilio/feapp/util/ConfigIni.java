/*
 * Reads, writes and deletes key=value entries in INI-style text files in the process's current
 * directory, and lists or deletes whole sections. Every operation re-reads the whole file into a
 * string with '\r' removed and works on character offsets in that string. Edits write the whole
 * string back with CRLF line ends. Lookups use a copy with ';' comments stripped, while writes and
 * deletes use the raw text so that existing comments survive. A null or empty file name falls back
 * to the default file name, and writes and deletes with no section fall back to the default
 * section name.
 */
package com.zalrilio.feapp.util;

import com.zalrilio.util.FastArrayList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ConfigIni
{
	protected final static String	DEFAULT_FILE_NAME		= "Default.ini";
	protected final static String	DEFAULT_SECTION_NAME	= "Default";		
	
	/**
	 * Used whenever a caller passes a null or empty file name; the setter stores DEFAULT_FILE_NAME
	 * instead of null or empty, so this is never empty.
	 */
	protected String	m_sDefaultFileName		= DEFAULT_FILE_NAME;
	/**
	 * Used only by the write and delete methods when no section is given; getPrivateProfileString
	 * searches the whole file instead.
	 */
	protected String	m_sDefaultSectionName	= DEFAULT_SECTION_NAME;	
	
	public ConfigIni()
	{
		super();
	}
	
	public ConfigIni(String sDefaultFileName)
	{
		super();
		setDefaultFileName(sDefaultFileName);
	}

	/**
	 * Returns the value of the first matching key, trimmed and with one pair of surrounding quotes
	 * removed, or the default when the file, section or key is missing or the key name is null or
	 * empty. A null or empty default becomes "", so the result is never null, and a found empty
	 * value replaces the default. With no section name the key is searched in the whole
	 * comment-stripped file, so a key in any section can match.
	 */
	public String getPrivateProfileString(String sInSectionName, String sInKeyName, String sInDefaultValue, String sInFileName)
	{
		String	sReturnValue	= "";
		String	sFileContent	= "";
		
		if (sInDefaultValue != null && sInDefaultValue.length() > 0)
			sReturnValue	= sInDefaultValue;
		
		sFileContent	= getFileContentAsString(sInFileName);
		if (sFileContent.length() > 0)
		{
			// A missing section makes getSectionString return "", so getValueByKey yields null and
			// the default stays.
			if (sInSectionName != null && sInSectionName.length() > 0)
			{
				String sSectionString	= getSectionString(sFileContent, sInSectionName);
				
				if (sInKeyName != null && sInKeyName.length() > 0)
				{
		        	String sValue	= getValueByKey(sSectionString, sInKeyName);
		        	
		        	if (sValue != null)
		        		sReturnValue	= sValue;
				}
			}
			else
			{
				if (sInKeyName != null && sInKeyName.length() > 0)
				{
		        	String sValue	= getValueByKey(sFileContent, sInKeyName);
		        	
		        	if (sValue != null)
		        		sReturnValue	= sValue;				
				}
			}
		}
		
		return sReturnValue;		
	}
	
	/**
	 * Replaces the value of an existing key in place, appends the key to an existing section, or
	 * prepends a new section holding the key, and returns whether the file was written. When the
	 * key name is null or empty nothing is written and false is returned; a null value is written
	 * as an empty string.
	 */
	public boolean writePrivateProfileString(String sInSectionName, String sInKeyName, String sInStringValue, String sInFileName)
	{
		boolean			bReturn				= false;

		String			sFileContent		= "";
		String			sSectionName		= "";
		String			sStringValue		= "";
		StringBuffer	sbNewFileContentBuffer	= new StringBuffer();
		
		sFileContent	= getAllFileContentAsString(sInFileName);
		if (sFileContent.length() > 0)
		{
			if (sInSectionName != null && sInSectionName.length() > 0)
				sSectionName	= sInSectionName;
			else
				sSectionName	= m_sDefaultSectionName;
			
			// Offset just past the newline that ends the "[name]" header line, or -1 if the header
			// is absent. Offsets from findKeyValueIndex are relative to this point, and they line
			// up because this method and getSectionString both use the first occurrence of the
			// header text.
			int nSectionStartIndex	= getSectionStartIndex(sFileContent, sSectionName);
			if (nSectionStartIndex != -1)
			{
				String    sSectionString	= getSectionString(sFileContent, sSectionName);
				
				if (sInKeyName != null && sInKeyName.length() > 0)
				{
					if (sInStringValue != null)
						sStringValue = sInStringValue;

					// aTest holds the inclusive start and end of the value within the section
					// body, and the end stops before any ';' so a trailing comment is kept.
					// Example: for the body "a=1\nb=22 ;c\n" and key b, aTest is 6 and 8, so
					// writing 5 turns the line into "b=5;c".
					int aTest[] = findKeyValueIndex(sSectionString, sInKeyName);
					if(aTest[0] >= 0){
						sbNewFileContentBuffer.append(sFileContent.substring(0, nSectionStartIndex + aTest[0]));
						sbNewFileContentBuffer.append(sStringValue);
						sbNewFileContentBuffer.append(sFileContent.substring(nSectionStartIndex + aTest[1] +1));						
					}
					else
					{
						// Searching from the header's own newline finds the next header. The new
						// line goes after the last non-blank line before that header, or at the
						// end of the file, so blank lines that separate sections stay after the
						// new key.
						int[] nNextSectionIndex = indexOfSection(sFileContent, nSectionStartIndex -1);
						int lastNotNewlineCharIndex = -1;
						
						if(nNextSectionIndex[0] > 0)						
							lastNotNewlineCharIndex = nNextSectionIndex[0] -1;								
						else
							lastNotNewlineCharIndex = sFileContent.length() -1;
												
						while(sFileContent.charAt(lastNotNewlineCharIndex) == '\n')
							lastNotNewlineCharIndex--;
						
						sbNewFileContentBuffer.append(sFileContent.substring(0,lastNotNewlineCharIndex+1));
						sbNewFileContentBuffer.append("\n" + sInKeyName + "=" + sStringValue);
						sbNewFileContentBuffer.append(sFileContent.substring(lastNotNewlineCharIndex+1));
					}					
					
					bReturn	= writeToFile(sInFileName, sbNewFileContentBuffer.toString());
				}
			}
			else
			{
				if (sInKeyName != null && sInKeyName.length() > 0)
				{
					if (sInStringValue != null)
						sStringValue = sInStringValue;
					
					// An absent section is created at the top of the file, ahead of the existing
					// content, with the key as its only line.
					sbNewFileContentBuffer.append("[" + sSectionName + "]\n");
					sbNewFileContentBuffer.append(sInKeyName + "=" + sStringValue + "\n");
					sbNewFileContentBuffer.append(sFileContent);
					
					bReturn	= writeToFile(sInFileName, sbNewFileContentBuffer.toString());
				}				
			}
		}
		else
		{
			
			// A missing, unreadable or empty file is written as just the new section and key,
			// which also creates the file.
			if (sInSectionName != null && sInSectionName.length() > 0)
				sSectionName	= sInSectionName;
			else
				sSectionName	= m_sDefaultSectionName;

			if (sInKeyName != null && sInKeyName.length() > 0)
			{
				if (sInStringValue != null)
					sStringValue = sInStringValue;
				
				sbNewFileContentBuffer.append("[" + sSectionName + "]\n");
				sbNewFileContentBuffer.append(sInKeyName + "=" + sStringValue + "\n");
				sbNewFileContentBuffer.append(sFileContent);
				
				bReturn	= writeToFile(sInFileName, sbNewFileContentBuffer.toString());
			}				
		}
		
		return bReturn;
	}

	/**
	 * Removes the whole line holding the key in the given or default section, including any
	 * comment on that line, and returns whether the file was rewritten. A missing file, section or
	 * key returns false without writing.
	 */
	public boolean deletePrivateProfileString(String sInSectionName, String sInKeyName, String sInFileName)
	{
		boolean			bReturn				  = false;

		String			sFileContent		  = "";
		String			sSectionName		  = "";
		StringBuffer	sbNewFileContentBuffer	  = new StringBuffer();
		
		sFileContent	= getAllFileContentAsString(sInFileName);
		if (sFileContent.length() > 0)
		{
			if (sInSectionName != null && sInSectionName.length() > 0)
				sSectionName	= sInSectionName;
			else
				sSectionName	= m_sDefaultSectionName;
			
			int nSectionStartIndex	= getSectionStartIndex(sFileContent, sSectionName);
			if (nSectionStartIndex != -1)
			{
				String    sSectionString	= getSectionString(sFileContent, sSectionName);				
				if (sInKeyName != null && sInKeyName.length() > 0)
				{
					int[] aTest = findKeyValueIndex(sSectionString, sInKeyName);
					
					if(aTest[0] >= 0){
						// The text from the newline before the key's line up to, but not
						// including, the newline after it is dropped. Example: deleting a from
						// "[s]\na=1\nb=2\n" gives a value start of 6 and newlines at 3 and 7, so
						// the result is "[s]\nb=2\n".
						int n_frontNewLineIdx = sFileContent.lastIndexOf('\n', nSectionStartIndex + aTest[0]);
						int n_backNewLineIdx = sFileContent.indexOf('\n', nSectionStartIndex + aTest[0]);
						
						sbNewFileContentBuffer.append(sFileContent.substring(0, n_frontNewLineIdx));
						// The last line may have no newline after it.
						sbNewFileContentBuffer.append(n_backNewLineIdx == -1 ? "" : sFileContent.substring(n_backNewLineIdx));
						
						bReturn = writeToFile(sInFileName, sbNewFileContentBuffer.toString());
					}
				}
			}
		}
		
		return bReturn;		
	}

	public void setDefaultFileName(String sDefaultFileName)
	{
		if (sDefaultFileName != null && sDefaultFileName.length() > 0)
			m_sDefaultFileName	= sDefaultFileName;
		else
			m_sDefaultFileName	= DEFAULT_FILE_NAME;
	}

	public String getDefaultFileName()
	{
		return m_sDefaultFileName;
	}
	
	public void setDefaultSectionName(String sDefaultSectionName)
	{
		if (sDefaultSectionName != null && sDefaultSectionName.length() > 0)
			m_sDefaultSectionName	= sDefaultSectionName;
		else
			m_sDefaultSectionName	= DEFAULT_SECTION_NAME;
	}

	public String getDefaultSectionName()
	{
		return m_sDefaultSectionName;
	}
	
	/**
	 * Opens the named file, or the default file when the name is null or empty, as a path made by
	 * joining getCurrentDir and the name with a backslash. On failure it prints the error and
	 * returns null, and the readers then treat the file as empty.
	 */
	private FileInputStream getFileInputStream(String sInFileName)
	{
		FileInputStream	fisReturn	= null;
		String			sFileName	= sInFileName;
		
		if (sFileName == null || sFileName.length() == 0)
			sFileName	= m_sDefaultFileName;
		sFileName = getCurrentDir() +"\\"+sFileName;
		try
		{
			fisReturn	= new FileInputStream(sFileName);
		}
		catch (Exception e)
		{
			System.out.println(e + " -> \"" + sFileName + "\"");
		}
		
		return fisReturn;
	}
	
	/**
	 * Opening creates or truncates the file, so writeToFile receives the complete new content
	 * before calling this.
	 */
	private FileOutputStream getFileOutputStream(String sInFileName)
	{
		FileOutputStream	fosReturn	= null;
		String				sFileName	= sInFileName;
		
		if (sFileName == null || sFileName.length() == 0)
			sFileName	= m_sDefaultFileName;
		sFileName = getCurrentDir() +"\\"+sFileName;
		
		try
		{
			fosReturn	= new FileOutputStream(sFileName);
		}
		catch (Exception e)
		{
			System.out.println(e + " -> \"" + sFileName + "\"");
		}
		
		return fosReturn;
	}	
	
	/**
	 * 
	 * Method to find the current working directory of the application.
	 * 
	 */
	public static String getCurrentDir() {
	  // Returns null, after printing the stack trace, when the canonical path cannot be resolved.
	  File dir1 = new File (".");
	  String strCurrentDir = null;
	  try {
			strCurrentDir = dir1.getCanonicalPath();
	  } catch(Exception e) {
			e.printStackTrace();
	  }	 
	  return strCurrentDir;
	}
	
	/**
	 * Writes the whole content with every line end normalized to CRLF: '\r' is dropped first and
	 * then each '\n' is expanded. Returns false when the file could not be opened or the write
	 * failed.
	 */
	private boolean writeToFile(String sInFileName, String sFileContent)
	{
		boolean					bReturn	= false;
		FileOutputStream	m_fwFileOutputStream	= getFileOutputStream(sInFileName);

		if (m_fwFileOutputStream != null)
		{
			try
			{
				sFileContent	= sFileContent.replaceAll("\r", "").replaceAll("\n", "\r\n");
				// Reading casts each byte to a char, so each char is written back as that one byte.
				m_fwFileOutputStream.write(sFileContent.getBytes("ISO-8859-1"));
				m_fwFileOutputStream.close();
				m_fwFileOutputStream	= null;
				bReturn	= true;
			}
			catch (IOException ioe)
			{
				System.out.println(ioe);
			}
		}
		
		return bReturn;
	}	
	
	/**
	 * Reads the file for lookups: each byte becomes one char, '\r' is removed, and each ';'
	 * comment is cut up to the end of its line. A ';' is kept only when it lies between two double
	 * quotes on the same line and those quotes come after the line's '='. Example: the line
	 * path="C:;x" ; note becomes path="C:;x" plus a trailing space, which getValueByKey then
	 * unquotes to C:;x.
	 */
	private  String getFileContentAsString(  String sInFileName)
	{
		String				sReturnString			= "";
		FileInputStream		m_frFileInputStream		= getFileInputStream(sInFileName);
		
		if (m_frFileInputStream != null)
		{
			try
			{
				StringBuffer	sbStringBuffer	= new StringBuffer();
				int				nChar			= -1;
				
				while ((nChar = m_frFileInputStream.read()) != -1)
					sbStringBuffer.append((char) nChar);

				String	sTempString = sbStringBuffer.toString().replaceAll("\r", "");
				
				int		nIndexOfColon   = -1;
				int 	nIndexOfNewline = -1;
				int 	nPrevNewline    = -1;
				int 	nIndexOfEqualizer = -1;
				int 	nIndexOfFirstDouble = -1;
				int 	nIndexOfSecondDouble = -1;
				// nIndexOfColon starts at -1, which indexOf treats as 0. After a cut it stays
				// where it is, because the text that followed the cut has moved into that
				// position.
				while ((nIndexOfColon = sTempString.indexOf(";", nIndexOfColon)) >= 0){		
					// The quote and '=' lookups start at the line that holds this ';'.
					nPrevNewline = sTempString.lastIndexOf("\n", nIndexOfColon);
					nIndexOfNewline = sTempString.indexOf("\n", nIndexOfColon);
					nIndexOfEqualizer = sTempString.indexOf('=', nPrevNewline);
					nIndexOfFirstDouble = sTempString.indexOf('"', nPrevNewline);
					nIndexOfSecondDouble = sTempString.indexOf('"', nIndexOfFirstDouble + 1);					
					
// Check only if the new Line is present in the string
					if(nIndexOfSecondDouble >=  0 && nIndexOfNewline != -1){						
						// A closing quote on a later line does not count, so a ';' inside an
						// unclosed quote is treated as a comment.
						nIndexOfSecondDouble = (nIndexOfSecondDouble < nIndexOfNewline ? nIndexOfSecondDouble : -1);
					}
					
					// When the ';' is kept, the string does not change, because the three pieces
					// join back into the original. The search then resumes at the closing quote so
					// the same ';' is not found again.
					if(nIndexOfSecondDouble > 0 && 
				       nIndexOfColon > nIndexOfFirstDouble &&
				       nIndexOfColon < nIndexOfSecondDouble &&
				       nIndexOfEqualizer < nIndexOfFirstDouble)
					{
						sTempString = sTempString.substring(0, nIndexOfFirstDouble)
						              + sTempString.substring(nIndexOfFirstDouble, nIndexOfSecondDouble)
									  + (nIndexOfNewline != -1 ? sTempString.substring(nIndexOfSecondDouble, nIndexOfNewline) + sTempString.substring(nIndexOfNewline) : sTempString.substring(nIndexOfSecondDouble));
						
						nIndexOfColon = nIndexOfSecondDouble;
					}
					else if(nIndexOfNewline != -1)
						sTempString = sTempString.substring(0, nIndexOfColon) + sTempString.substring(nIndexOfNewline);
					else
						sTempString = sTempString.substring(0, nIndexOfColon);
					
					// nPrevNewline is taken again from the next ';' at the top of the loop.
					if(nIndexOfNewline != sTempString.indexOf("\n", nIndexOfColon)){
						nPrevNewline = nIndexOfNewline;
					}					
				}

				sReturnString = sTempString;				
				
				m_frFileInputStream.close();
				m_frFileInputStream	= null;
			}
			catch (IOException ioe)
			{
				System.out.println(ioe);
			}
		}
		
		return sReturnString;
	}
	
	/**
	 * Reads the raw file with only '\r' removed and comments kept, so writes and deletes can copy
	 * it back unchanged apart from their own edit.
	 */
	private  String getAllFileContentAsString(  String sInFileName)
	{
		String					sReturnString			= "";
		FileInputStream		m_frFileInputStream		= getFileInputStream(sInFileName);
		
		if (m_frFileInputStream != null)
		{
			try
			{
				StringBuffer	sbStringBuffer	= new StringBuffer();
				int				nChar			= -1;
				
				while ((nChar = m_frFileInputStream.read()) != -1)
					sbStringBuffer.append((char) nChar);
				
				sReturnString	= sbStringBuffer.toString().replaceAll("\r", "");
				m_frFileInputStream.close();
			}
			catch (IOException ioe)
			{
				System.out.println(ioe);
			}
		}
		
		return sReturnString;
	}
	
	/**
	 * Lists section names in file order, reading only the default file; each name is the text
	 * between the '[' and ']' of a header that starts a line.
	 */
	public FastArrayList getAllSectionName( )
	{		
		FastArrayList list 			= new FastArrayList();
		int[] sectionIndex			= null;
		int   index 				= 0;
		String sFileContent			= getAllFileContentAsString("");
		
		while(index != -1){
			sectionIndex = indexOfSection(sFileContent,index);
			
			if(sectionIndex[0] != -1){				
				String sectionName = sFileContent.substring(sectionIndex[0]+1,sectionIndex[1]);
				list.add(sectionName);
			}
			
			// Each search resumes at the previous header's ']', and the loop ends when
			// indexOfSection reports -1.
			index = sectionIndex[1];
		}		
		
		return list;
	}
	
	/**
	 * Returns the text after the first "[name]" header line up to the ']' of the next header found
	 * by indexOfSection, or up to the end of the input. Returns "" when the header is absent; a
	 * null name searches for "[]".
	 */
	private String getSectionString(String sInString, String sInSectionName)
	{
		String	sReturnString	= "";
		String	sSectionName;
		
		if (sInSectionName == null)
			sSectionName	= "[]";
		else
			sSectionName	= "[" + sInSectionName + "]";

		if (sInString != null)
		{
			int	nSectionFindIndex	= sInString.indexOf(sSectionName);
			
			if (nSectionFindIndex != -1)
			{
				int	nSectionStartIndex = sInString.indexOf("\n", nSectionFindIndex) + 1;
				int[] nNextSectionIndex = indexOfSection(sInString, nSectionStartIndex);
				
				if (nNextSectionIndex[1] == -1) 
					sReturnString	= sInString.substring(nSectionStartIndex);
				else
					sReturnString	= sInString.substring(nSectionStartIndex, nNextSectionIndex[1]);
			}
		}
		
		return sReturnString;
	}
	
	/**
	 * Removes the first "[name]" header and everything after it up to the next line-starting
	 * header, or to the end of the file when no header follows. Returns false without writing when
	 * the file is empty or the header is missing.
	 */
	public boolean deleteSectionString(String sInSectionName, String sInFileName)
	{
		boolean sReturn = false;
		String sFileContent = "";
		String sSectionName = "";
		StringBuffer	sbNewFileContentBuffer	  = new StringBuffer();
		
		sFileContent	= getAllFileContentAsString(sInFileName);
		if (sFileContent.length() > 0)
		{
			if (sInSectionName != null && sInSectionName.length() > 0)
				sSectionName	= sInSectionName;
			else
				sSectionName	= m_sDefaultSectionName;

			int nSectionIndex = sFileContent.indexOf("[" + sSectionName + "]" );				
			if(nSectionIndex !=  -1){

				// Starting one past the '[' skips this header itself.
				int[] nNextSectionIndex = indexOfSection(sFileContent,nSectionIndex+1);
				
				sbNewFileContentBuffer.append(sFileContent.substring(0, nSectionIndex));
				if (nNextSectionIndex[0] != -1) 
					sbNewFileContentBuffer.append(sFileContent.substring(nNextSectionIndex[0]));

				sReturn = writeToFile(sInFileName,sbNewFileContentBuffer.toString());
			}			
		}
		
		return sReturn;
	}

	private int getSectionStartIndex(String sInString, String sInSectionName)
	{
		int		nReturnIndex	= -1;
		String	sSectionName;
		
		if (sInSectionName == null)
			sSectionName	= "[]";
		else
			sSectionName	= "[" + sInSectionName + "]";

		if (sInString != null)
		{
			int		nSectionFindIndex	= sInString.indexOf(sSectionName);
			
			if (nSectionFindIndex != -1)
				nReturnIndex	= sInString.indexOf("\n", nSectionFindIndex) + 1;
		}
		
		return nReturnIndex;
	}
	
	/**
	 * Scans lines in order and returns the trimmed text after the first '=' of the first line
	 * whose trimmed key equals sInKey, or null when no line matches. Lines with no '=', or with
	 * '=' as their first char, are skipped. A value at least two chars long that starts and ends
	 * with the same quote, double or single, loses those two chars, so 'x' becomes x, while a lone
	 * quote is kept.
	 */
	private String getValueByKey(String sInString, String sInKey)
	{
		String		sReturnString				= null;
		String		sTempString					= "";
		boolean		isKeyFound      			= false;
		int			nPrevNewlineIndex			= -1;
		int			nNewlineIndex    			= -1;
		int			nEqualizerIndex 			= -1;
		
		if(sInKey == null)
			return sReturnString;
		
		if (sInString != null && sInString.length() > 0)
		{
			// Input with no newline at all is one line and is handled by the else branch.
			if (sInString.indexOf("\n", nNewlineIndex)!= -1) {
				
			while ((nNewlineIndex = sInString.indexOf("\n", nNewlineIndex + 1)) != -1)
			{
				sTempString	= sInString.substring(nPrevNewlineIndex + 1, nNewlineIndex);
				nEqualizerIndex	= sTempString.indexOf("=");

				nPrevNewlineIndex = nNewlineIndex;
				
				if (nEqualizerIndex > 0)
				{
					String	sThisKey	= sTempString.substring(0, nEqualizerIndex).trim();
					
					if (sThisKey.equals(sInKey))
					{
						sReturnString	= sTempString.substring(nEqualizerIndex + 1).trim();
						isKeyFound = true;
						break;
					}
				}
			}
			// the last line has no trailing newline
			if (!isKeyFound && sInString.lastIndexOf("\n")<sInString.length()-1)
			{
				sTempString	= sInString.substring(sInString.lastIndexOf("\n")+1);
				nEqualizerIndex	= sTempString.indexOf("=");
				if (nEqualizerIndex > 0)
				{
					String	sThisKey	= sTempString.substring(0, nEqualizerIndex).trim();
					
					if (sThisKey.equals(sInKey))
					{
						sReturnString	= sTempString.substring(nEqualizerIndex + 1).trim();
					}
				}
			}
		} else{
			nEqualizerIndex	= sInString.indexOf("=");	
			if (nEqualizerIndex > 0){
				String	sThisKey	= sInString.substring(0, nEqualizerIndex).trim();
				
				if (sThisKey.equals(sInKey)){
					sReturnString	= sInString.substring(nEqualizerIndex + 1).trim();
				}
			}
		}
			
		}
		
		if (sReturnString != null && sReturnString.length() > 1
				&& ((sReturnString.charAt(0) == '"' && sReturnString.charAt(sReturnString.length() - 1) == '"')
						|| (sReturnString.charAt(0) == '\'' && sReturnString.charAt(sReturnString.length() - 1) == '\'')))
			sReturnString	= sReturnString.substring(1, sReturnString.length() - 1);
		
		return sReturnString;
	}
	
	
	/**
	 * Finds the first '[' at or after nInStartIndex that begins the string or follows '\n', and
	 * returns its index together with the index of the next ']'. It returns {-1, -1} when there is
	 * no such '[', when no ']' follows, or when a newline lies between the two. A start of zero or
	 * less searches from 0. The search stops at the first line-starting '[', so if that header has
	 * no ']' on its line, no later header is reported.
	 */
	private int[] indexOfSection(String sInString, int  nInStartIndex){
		int[] nReturnIndex		= new int[2];
		nReturnIndex[0]			= -1;
		nReturnIndex[1]			= -1;
		int nStartToFindIndex	= 0;
		
		if(nInStartIndex >0)
			nStartToFindIndex = nInStartIndex;			
		
		if(sInString != null && sInString.length() > 0){
			int nOpenBracketIndex	= 0;
			boolean bValid 			= false;
			
			// a section header must start at the beginning of a line
			while(!bValid && nOpenBracketIndex != -1){								
				nOpenBracketIndex	= sInString.indexOf("[", nStartToFindIndex);
				
				int nTempInt		= nOpenBracketIndex -1;
				// A '[' inside a line is skipped by resuming the search just after it.
				if(nTempInt>=0 && sInString.charAt(nTempInt) !='\n'){ 
					bValid = false;
					nStartToFindIndex = nOpenBracketIndex +1;
				}					
				else
					bValid = true;
				
				nTempInt--;
			}
			
			if (nOpenBracketIndex != -1){
				int nCloseBracketIndex	= sInString.indexOf("]", nOpenBracketIndex);			       
				
				if(nCloseBracketIndex != -1 && sInString.substring(nOpenBracketIndex+1, nCloseBracketIndex).indexOf("\n") == -1){
					nReturnIndex[0] = nOpenBracketIndex;
					nReturnIndex[1] = nCloseBracketIndex;
				}				
			}		
		}
		
		return nReturnIndex;		
	}	
	
	/**
	 * Returns the start and end of the key's value as inclusive offsets into sInString, or {-1,
	 * -1} when the key is not found. It reads raw text, so a line whose first ';' comes before its
	 * '=' counts as a comment and is skipped, and the end stops just before the first ';'.
	 */
	private int[] findKeyValueIndex( String sInString, String sInKey)
	{
		int[] nReturnIndex	= new int[2];		
		nReturnIndex[0]	= -1;
		nReturnIndex[1]	= -1;
		
		boolean	isKeyFound		= false;
		
		String		sTempString			= "";
		int			nPrevNewlineIndex	= -1;
		int			nNewlineIndex		= -1;
		int			nColonIndex 		= -1;
		int			nEqualizerIndex 	= -1;
		
		if (sInKey == null)
			return nReturnIndex;
		
		if (sInString != null && sInString.length() > 0)
		{
			if (sInString.indexOf("\n", nNewlineIndex) != -1)
			{
				while ((nNewlineIndex = sInString.indexOf("\n", nNewlineIndex + 1)) != -1)
				{
					sTempString	= sInString.substring(nPrevNewlineIndex + 1, nNewlineIndex);
					nEqualizerIndex		= sTempString.indexOf("=");
					nColonIndex			= sTempString.indexOf(";");
					
					if (nEqualizerIndex > 0)
					{
						if (nColonIndex == -1 || nEqualizerIndex < nColonIndex)
						{
							String	sThisKey	= sTempString.substring(0, nEqualizerIndex).trim();
							
							if (sThisKey.equals(sInKey))
							{
						        // The line begins at nPrevNewlineIndex + 1, so the char after '='
						        // is at nPrevNewlineIndex + nEqualizerIndex + 2. The end is the
						        // char before ';', or the line's last char when there is no ';'.
						        nReturnIndex[0]	= nPrevNewlineIndex + nEqualizerIndex + 2;
						        
						        if (nColonIndex != -1)
						        	nReturnIndex[1]	= nPrevNewlineIndex + nColonIndex;
						        else						        		
						        	nReturnIndex[1]	= nPrevNewlineIndex + sTempString.length();
						        
						        isKeyFound = true;
						        break;
							}
						}
					}
					
					nPrevNewlineIndex = nNewlineIndex;					
				}
				
				// A final line with no trailing newline is checked by the same rule, using the
				// last newline as its base.
				if (!isKeyFound && sInString.lastIndexOf("\n")<sInString.length()-1)
				{
					sTempString	= sInString.substring(sInString.lastIndexOf("\n")+1);
					nEqualizerIndex		= sTempString.indexOf("=");
					nColonIndex			= sTempString.indexOf(";");
					if (nEqualizerIndex > 0)
					{
						if (nColonIndex == -1 || nEqualizerIndex < nColonIndex)
						{
							String	sThisKey	= sTempString.substring(0, nEqualizerIndex).trim();
							
							if (sThisKey.equals(sInKey))
							{
						        nReturnIndex[0]	= sInString.lastIndexOf("\n") + nEqualizerIndex + 2;
						        
						        if (nColonIndex != -1)
						        	nReturnIndex[1]	= sInString.lastIndexOf("\n") + nColonIndex;
						        else						        		
						        	nReturnIndex[1]	= sInString.lastIndexOf("\n") + sTempString.length();
							}
						}
					}
				}
			} else{
				nEqualizerIndex = sInString.indexOf("=");	
				nColonIndex		= sInString.indexOf(";");			
				
				if (nEqualizerIndex > 0){
					if (nColonIndex == -1 || nEqualizerIndex < nColonIndex){
						String	sThisKey	= sInString.substring(0, nEqualizerIndex).trim();
						
						if (sThisKey.equals(sInKey))
						{
					        // A single line has no newline base, so its offsets count from 0
					        // directly.
					        nReturnIndex[0]	= nEqualizerIndex + 1;
					        
					        if (nColonIndex != -1)
					        	nReturnIndex[1]	= nColonIndex -1;
					        else						        		
					        	nReturnIndex[1]	= sInString.length() -1;
						}
					}					
				}		
			}
		}		
		
		return nReturnIndex;
	}
}
