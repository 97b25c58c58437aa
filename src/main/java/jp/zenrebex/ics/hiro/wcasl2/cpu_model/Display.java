package jp.zenrebex.ics.hiro.wcasl2.cpu_model;

import java.util.ArrayList;

/**
 * The 12-line virtual display that OUT writes to. A new line below a full display scrolls the top
 * line away.
 */
public class Display {
    static final int LINES = 12;

    ArrayList<String> m_Lines = new ArrayList<String>();

    public void output(String line) {
        if (m_Lines.size() == LINES) {
            m_Lines.remove(0);
        }
        m_Lines.add(line);
    }

    /**
     * Line i from the top, or "" where there is none.
     */
    public String getLine(int i) {
        return (i < m_Lines.size()) ? m_Lines.get(i) : "";
    }

    public void reset() {
        m_Lines.clear();
    }
}
