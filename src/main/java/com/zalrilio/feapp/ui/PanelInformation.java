/*
 * Diagnostics panel that lists JVM and OS properties and font support for the code points labelled
 * CJK Extension A and B. The constructor prints every system property to standard output, builds
 * the JRE fallback-font folder and a folder under the windir environment variable, and prepares
 * three filename filters. init then fills two read-only tables from system properties and
 * font-folder scans, and places them above an OK button that closes the enclosing dialog.
 */
package com.zalrilio.feapp.ui;

import com.zalrilio.feapp.util.ArrayUtils;
import com.zalrilio.feapp.util.Helper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;

public class PanelInformation
  extends JPanel
{
  final String sSep = System.getProperty("file.separator");

  private JPanel pnlInfo = new JPanel();
  private JButton btnOK = new JButton("OK");

  FilenameFilter ffFontCJK_A;
  FilenameFilter ffFontCJK_B;
  FilenameFilter ffFontProperties;
  String sPathJreFallbackFont;
  String sPathSysFallbackFont;

  public PanelInformation()
  {
    final Properties p = System.getProperties();
    Enumeration e = p.propertyNames();
    while (e.hasMoreElements())
    {
      String sName = (String)e.nextElement();
      // Dumps every system property to standard output each time a panel is constructed.
      System.out.println(sName + ": " + System.getProperty(sName));
    }

    this.setPreferredSize(new Dimension(640, 320));
    // Resolves to java.home/lib/fonts/fallback, joined with the platform separator.
    sPathJreFallbackFont = System.getProperty("java.home") + sSep + "lib" + sSep + "fonts" + sSep + "fallback";
    // If windir is unset, getenv returns null and string concatenation starts the path with the
    // text "null".
    sPathSysFallbackFont = System.getenv("windir") + sSep + "fonts";
    this.setLayout(new BorderLayout());
    btnOK.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Closes whichever dialog contains the OK button.
        Helper.disposeParentDialog(btnOK);
      }
    });
    ffFontCJK_A = new FilenameFilter()
    {
      public boolean accept(File dir, String name)
      {
        // Checks the last four characters, ignoring case, for ".ttf" or ".ttc" before loading the
        // file.
        boolean isFont = name.substring(name.length() - 4, name.length()).toLowerCase().equals(".ttf") ||
            name.substring(name.length() - 4, name.length()).toLowerCase().equals(".ttc");
        if ( !isFont) return false;
        else
        {
          try
          {
            // Accepts the font only if it can display the code point the info table labels
            // Extension A. A load failure rejects the file.
            return Font.createFont(Font.TRUETYPE_FONT, new File(dir, name)).canDisplay(13996);
          }
          catch (FontFormatException ffe)
          {
            // not a readable TrueType font
          }
          catch (Exception ex)
          {
            ex.printStackTrace();
          }
          return false;
        }
      }
    };
    ffFontCJK_B = new FilenameFilter()
    {
      public boolean accept(File dir, String name)
      {
        boolean isFont = name.substring(name.length() - 4, name.length()).toLowerCase().equals(".ttf") ||
            name.substring(name.length() - 4, name.length()).toLowerCase().equals(".ttc");
        if ( !isFont) return false;
        else
        {
          try
          {
            // Same check as the Extension A filter, using the code point the info table labels
            // Extension B.
            return Font.createFont(Font.TRUETYPE_FONT, new File(dir, name)).canDisplay(131072);
          }
          catch (FontFormatException ffe)
          {
            // not a readable TrueType font
          }
          catch (Exception ex)
          {
            ex.printStackTrace();
          }
          return false;
        }
      }
    };
    ffFontProperties = new FilenameFilter()
    {
      public boolean accept(File dir, String name)
      {
        // Accepts names such as fontconfig.x.properties or fontconfig.x.bfc, ignoring case.
        return name.toLowerCase().startsWith("fontconfig.") &&
            (name.toLowerCase().endsWith(".properties") || name.toLowerCase().endsWith(".bfc"));
      }
    };

    // Stacks the two tables vertically.
    pnlInfo.setLayout(new BoxLayout(pnlInfo, BoxLayout.Y_AXIS));
  }

  public void setupMainLayout()
  {
    // Called by init after the tables are added.
    this.add(pnlInfo, BorderLayout.CENTER);
    this.add(btnOK, BorderLayout.SOUTH);
  }

  public void init() throws Exception
  {
    String[] sSysInfoKeyList = new String[]
        {
        "os.arch", "os.name", "os.version", "sun.os.patch.level", "java.version", "java.home",
        "java.specification.version", "java.specification.vendor", "java.runtime.version", "java.runtime.name",
        "sun.jnu.encoding"};
    Object[][] dataSysInfo = new Object[sSysInfoKeyList.length][2];
    for (int i = 0; i < sSysInfoKeyList.length; i++)
    {
      dataSysInfo[i][0] = sSysInfoKeyList[i];
      dataSysInfo[i][1] = System.getProperty(sSysInfoKeyList[i]);
    }
    // Seven fixed rows: the property files, then a capability flag, a JRE fallback list and a
    // system list for each of A and B.
    Object[][] dataUnicode = new Object[7][2];
    dataUnicode[0][0] = "Font properties files";
    // ArrayUtils.implode joins the file names with ";".
    dataUnicode[0][1] = ArrayUtils.implode(getFontPropertiesFile(), ";");
    dataUnicode[1][0] = "Unicode 5.1 CJK Extension A capable";
    // Asks the logical SansSerif font whether it can render the Extension A code point.
    dataUnicode[1][1] = (new Font("SansSerif", Font.PLAIN, 12)).canDisplay(13996) ? "YES" : "NO";
    dataUnicode[2][0] = "Unicode 5.1 CJK Extension A Font fallback: JRE";
    dataUnicode[2][1] = ArrayUtils.implode(getFontFallbackCJK_A(sPathJreFallbackFont), ";");
    dataUnicode[3][0] = "Unicode 5.1 CJK Extension A Font from System";
    dataUnicode[3][1] = ArrayUtils.implode(getFontFallbackCJK_A(sPathSysFallbackFont), ";");
    dataUnicode[4][0] = "Unicode 5.1 CJK Extension B capable";
    dataUnicode[4][1] = (new Font("SansSerif", Font.PLAIN, 12)).canDisplay(131072) ? "YES" : "NO";
    dataUnicode[5][0] = "Unicode 5.1 CJK Extension B Font fallback: JRE";
    dataUnicode[5][1] = ArrayUtils.implode(getFontFallbackCJK_B(sPathJreFallbackFont), ";");
    dataUnicode[6][0] = "Unicode 5.1 CJK Extension B Font from System";
    dataUnicode[6][1] = ArrayUtils.implode(getFontFallbackCJK_B(sPathSysFallbackFont), ";");
    JTable tblUnicode = new JTable(dataUnicode,
                                   new Object[]
                                   {"item", "value"});
    JTable tblSysInfo = new JTable(dataSysInfo,
                                   new Object[]
                                   {"item", "value"});

    // The last column takes the spare width, and setEnabled(false) blocks selection and editing.
    tblUnicode.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    tblUnicode.doLayout();
    tblUnicode.setEnabled(false);

    tblSysInfo.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    tblSysInfo.doLayout();
    tblSysInfo.setEnabled(false);

    // The tables go in without scroll panes, so their column headers are not shown.
    pnlInfo.add(tblUnicode);
    pnlInfo.add(tblSysInfo);

    setupMainLayout();
  }

  private String[] getFontPropertiesFile()
  {
    String sPath = System.getProperty("java.home") + sSep + "lib";
    // Lists bare file names, not full paths, from java.home/lib.
    return new File(sPath).list(ffFontProperties);
  }

  private String[] getFontFallbackCJK_A(String sPath)
  {
    String[] ret = new File(sPath).list(ffFontCJK_A);
    // File.list returns null for a missing or unreadable folder; returning an empty array instead
    // hands implode no names.
    if (ret == null) return new String[0];
    else
      return ret;
  }

  private String[] getFontFallbackCJK_B(String sPath)
  {
    String[] ret = new File(sPath).list(ffFontCJK_B);
    if (ret == null) return new String[0];
    else
      return ret;
  }
}
