package jp.zenrebex.ics.hiro.wcasl2.common;

/**
 * A tokenizer that also gives back the text not yet read (rest), so that several tables can be
 * read one after another from one line. nextToken returns "" when no token is left.
 */
public class MyStringTokenizer {
    String m_Text;
    String m_Delims;
    int m_Position = 0;

    public MyStringTokenizer(String text) {
        this(text, " \t\n\r\f");
    }

    public MyStringTokenizer(String text, String delims) {
        m_Text = text;
        m_Delims = delims;
    }

    /**
     * Moves the position past the delimiters and returns it.
     */
    int skipDelims() {
        while (m_Position < m_Text.length() && m_Delims.indexOf(m_Text.charAt(m_Position)) >= 0) {
            m_Position++;
        }
        return m_Position;
    }

    public boolean hasMoreTokens() {
        return skipDelims() < m_Text.length();
    }

    public String nextToken() {
        int start = skipDelims();
        while (m_Position < m_Text.length() && m_Delims.indexOf(m_Text.charAt(m_Position)) < 0) {
            m_Position++;
        }
        return m_Text.substring(start, m_Position);
    }

    /**
     * The text not yet read, trimmed.
     */
    public String rest() {
        return m_Text.substring(m_Position).trim();
    }
}
