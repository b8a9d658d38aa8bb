/*
 * Read-only grid of title/value label pairs laid out in rows, where each row holds a caller-chosen
 * number of pairs. init takes data rows in order: dataPerRow {2, 1} puts data rows 0 and 1 on the
 * first line and row 2 on the second. Each value label is kept by its title object, so setValueAt
 * can change the text later.
 */
package com.zalrilio.feapp.ui;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PanelGeneral extends JPanel
{

    public static final int xPad = 5;

    public static final int yPad = 3;
    public static int maxWidth = 1000;
    public static int maxHeight = 760;
    /**
     * These set the rigid gap added after each pair.
     */
    private static final int xPadding = 20;

    private static final int yPadding = 25;
    private Object[][] data;

    private int[] dataPerRow;

    /**
     * Maps each title object to its value JLabel.
     */
    private HashMap map = new HashMap();


    public PanelGeneral()
    {
    }

    /**
     * The sum of dataPerRow must not exceed data.length, and each data row needs two columns. Any
     * exception is printed, and rows added before it remain.
     */
    public void init(Object[][] data, int[] dataPerRow)
    {
      try
      {
          int cnt = 0;
          this.data = data;
          this.dataPerRow = dataPerRow;

          this.setLayout(new GridLayout(0, 1));
          if (dataPerRow != null)
          {
              for (int i = 0; i < dataPerRow.length; i++)
              {
                  JPanel pnl = new JPanel();
                  pnl.setLayout(new BoxLayout(pnl, BoxLayout.X_AXIS));
                  for (int j = 0; j < dataPerRow[i]; j++)
                  {
                      // A null title or value shows RS.T("N/A") in its place.
                      JLabel lblTitle = new JLabel( (data[cnt][0] != null) ? data[cnt][0].toString() + ": " : RS.T("N/A"));
                      JLabel lbl = new JLabel( (data[cnt][1] != null) ? data[cnt][1].toString() + " " : RS.T("N/A"));
                      // Keyed by the raw title, not the displayed "title: " text. A repeated title
                      // replaces the earlier label in the map.
                      map.put(data[cnt][0], lbl);

                      ++cnt;

                      pnl.add(lblTitle);
                      pnl.add(lbl);
                      pnl.add(Box.createRigidArea(new Dimension(xPadding, yPadding)));
                  }
                  this.add(pnl);
              }
          }
      }
      catch (Exception ex)
      {
          ex.printStackTrace();
      }
    }

    /**
     * Returns the value JLabel itself, not its text, or null for an unknown key.
     */
    public Object getValueAt(Object key)
    {
      return map.get(key);
    }

    /**
     * The key must have been registered by init and value must be non-null. The new text lacks the
     * trailing space the initial text had.
     */
    public void setValueAt(Object key, Object value)
    {
      ( (JLabel) map.get(key)).setText(value.toString());
    }
}
