/*
 * Assembles CASL2 source in two passes and links the results into one memory image. build() runs
 * assemble() on each stored program. Parser() splits the source into the parallel labels, opcodes
 * and others lists; pass 1 walks them to give labels and literals their addresses, and pass 2
 * writes instruction words to memory, records where label references sit, and reports errors.
 * outputAsm() turns each result into a text object in m_ObjectCodes, and Link() reloads those
 * objects one after another from baseAddress through inputAsm() and adjustLTable(), then fills in
 * external references from the global labels. Most methods share state through asmdata (phase,
 * line, caddress, inc, codenum, err, errnum) and add to messages through messagenum.
 */
package jp.zenrebex.ics.hiro.wcasl2.assembler;

import java.util.ArrayList;
import java.util.StringTokenizer;

import jp.zenrebex.ics.hiro.wcasl2.common.MyStringTokenizer;
import jp.zenrebex.ics.hiro.wcasl2.cpu_model.Memory;

public class Assembler {

    /**
     * Capacity of messages and errline; getErrline answers 0 for any index at or past it.
     */
    public final int MessageSize = 200;
    /**
     * Length of lo. inputAsm indexes lo by the running row count over every linked object, so the
     * rows of all programs together share this bound.
     */
    public final int ProgramSize = 2000;
    /**
     * スタックに使う領域
     */
    public final int STACKSIZE = 128;

    /**
     * Target of every assembled word. Link reinitializes it with loadMode and refills it from the
     * object texts at relocated addresses.
     */
    public Memory memory = new Memory();
    /**
     * labels, opcodes and others are parallel: entry k of each belongs to the k-th non-blank
     * source row and is indexed by asmdata.line. A comment row holds ";" in labels and opcodes and
     * the whole row in others.
     */
    public ArrayList<String> labels = new ArrayList<String>();
    public ArrayList<String> opcodes = new ArrayList<String>();
    public ArrayList<String> others = new ArrayList<String>();
    /**
     * Address of each row, written in pass 2 and by inputAsm; rows without an address of their own
     * (comments, START, END) get 0x7fff.
     */
    public int[] lo = new int[ProgramSize];
    /**
     * theStartAddress and theLastAddress are set only by Link.
     */
    public short theStartAddress;
    public short theLastAddress;
    /**
     * 0 makes DS areas zero-filled and 1 makes them 0xffff-filled; Link also passes it to
     * memory.initialize.
     */
    public byte loadMode = 0;
    public OpcodeTable optable = new OpcodeTable();
    protected AssembleErrorTable errtable = new AssembleErrorTable();
    /**
     * One object text per assembled program, in the layout written by outputAsm and read back by
     * inputAsm.
     */
    public ArrayList<String> m_ObjectCodes = new ArrayList<String>();
    /**
     * In pass 2 each END adds one and each START takes one away, so after assembly any value but 0
     * is reported as an END error; a START with no END leaves -1.
     */
    protected int m_Number_of_end;
    /**
     * Labels of the program being assembled, including literals kept under names that start with
     * '='.
     */
    LTable ltable = new LTable();
    /**
     * Relocated labels of all linked programs, filled by adjustLTable.
     */
    public LTable label_table = new LTable();
    /**
     * Labels referenced but not defined in the current program, with the places that refer to
     * them; the ForLink tables gather these over all objects during Link.
     */
    LTableExtern externtable = new LTableExtern();
    /**
     * Names of the labels on START rows, which adjustLTable publishes to globaltableForLink.
     */
    LTableOrg globaltable = new LTableOrg();
    LTableExtern externtableForLink = new LTableExtern();
    LTableOrg globaltableForLink = new LTableOrg();
    AsmData asmdata = new AsmData();
    /**
     * messages and errline are parallel arrays; messagenum is the next free slot in both.
     */
    String messages[] = new String[MessageSize];
    int errline[] = new int[MessageSize];
    int messagenum = 0;
    /**
     * Set to -1 when assemble starts and to 0 by AsmStart; written into the first object line and
     * read back by inputAsm.
     */
    int st;
    int start_address = 0;
    /**
     * Load address of the first object in Link; each later object is loaded right after the one
     * before.
     */
    short baseAddress = 0x20;
    /**
     * Set by Link to the number of words loaded from baseAddress.
     */
    int theSourceSize;

    String caslProg;
    String caslFileName;
    ArrayList<String> m_AllPrograms = new ArrayList<String>();

    /**
     * Set to true by build when Link fails.
     */
    public boolean linkerr;
    public String string_tmp;

    /**
     * Source row number recorded for message msgnum, where 0 marks a message not tied to a row.
     */
    public int getErrline(int msgnum) {
        return (msgnum < MessageSize) ? errline[msgnum] : 0;
    }

    /**
     * Replaces the program list and makes the first entry current; an empty list makes get(0)
     * throw IndexOutOfBoundsException.
     */
    public void setCaslPrograms(ArrayList<String> prg) {
        m_AllPrograms.clear();
        m_AllPrograms.addAll(prg);
        caslProg = m_AllPrograms.get(0);
    }

    /**
     * CASL2プログラムの設定．
     */
    public void setCaslProgram(String str) {
        // Leaves exactly one program, so a later build assembles and links only this one.
        m_AllPrograms.clear();
        m_AllPrograms.add(str);
        caslProg = str;
    }

    public void setBaseAddress(short a) {
        baseAddress = a;
    }

    public String caslProgram() {
        return caslProg;
    }

    /**
     * Joins the messages so far, each followed by a newline; an empty log gives "".
     */
    public String getMessage() {
        String str = "";
        for (int i = 0; i < messagenum; i++) {
            str += messages[i] + "\n";
        }
        return str;
    }

    /**
     * Resets only the state of one assembly. messages, m_ObjectCodes, memory and the ForLink
     * tables are left alone, so build can gather objects over several programs.
     */
    public void initialize() {
        asmdata.initialize();
        externtable.initialize();
        globaltable.initialize();
        ltable.initialize();
        label_table.initialize();
        m_Number_of_end = 0;
        labels.clear();
        opcodes.clear();
        others.clear();
    }

    /**
     * Records n as the row of the message just written, then moves to the next slot; callers
     * always fill messages[messagenum] first.
     */
    private void increaseMessageNum(int n) {
        errline[messagenum++] = n;
    }

    /**
     * Answers 0 to 7 only for exactly "GR0" to "GR7"; "GR8", "gr1" and "GR10" all give -1.
     */
    short checkGR(String ys) {
        if (ys.length() == 3) {
            if (((ys.charAt(0)) != 'G')
                    || ((ys.charAt(1)) != 'R')
                    || ((ys.charAt(2)) < '0')
                    || ((ys.charAt(2)) > '7')) {
                return (short) -1;
            } else {
                return (short) (ys.charAt(2) - '0');
            }
        }
        return (short) -1;
    }

    /**
     * Checks the label of the current row, asmdata.line.
     */
    byte checkLabel() {
        return checkLabel(labels.get(asmdata.line), asmdata.line);
    }

    /**
     * ラベルのチェック．
     * ラベルがGR名ならば -2，ラベル表への追加に失敗したら -1 を返す．
     * @param ws
     * @param line
     * @return byte
     */
    byte checkLabel(String ws, int line) {
        // The register-name test runs in both passes and returns before registration, so a label
        // such as GR3 is never entered in ltable.
        if ((checkGR(ws) != -1)) {
            //ラベルの名称がGR0～GR7のいずれかの場合
            asmdata.err = 12;
            return -2;
        }
        // Pass 1 only registers the label at the current address; the syntax checks below run in
        // pass 2 alone, so each fault is reported once.
        if (asmdata.phase == 1) {
            try {
                ltable.addLabel(ws, asmdata.caddress, (short) 0);
            } catch (AssemblerException ex) {
                // Code 1 gets the table-full message; an error here stops assembly because
                // assemble returns on -1.
                if (ex.exceptionCode == 1) {
                    messages[messagenum] = "error : ラベルの配列が足りません．";
                } else {
                    messages[messagenum] = "error : ラベルの配列のエラーです．";
                }
                increaseMessageNum(0);
                asmdata.errnum++;
                return -1;
            }
            return 0;
        }
        // Later checks overwrite err, so only the last failing check is reported: "abcdefghi"
        // fails the length test (2) and then the first-letter test, so it ends with 3.
        if (ws.length() > 8) {
            asmdata.err = 2;
        }
        if (((ws.charAt(0)) < 'A') || ((ws.charAt(0)) > 'Z')) {
            asmdata.err = 3;
        }
        for (int i = 1; i < ws.length(); i++) {
            if (((ws.charAt(i)) < '0') || ((ws.charAt(i)) > '9' && (((ws.charAt(i)) < 'A') || ((ws.charAt(i)) > 'Z'))) && (asmdata.err != 3)) {
                asmdata.err = 3;
            }
        }
        // Only earlier rows are compared, so the first definition passes and each later one with
        // the same name gets error 1.
        for (int j = 0; j < line; j++) {
            if (ws.equals(labels.get(j))) {
                //既出のラベル
                asmdata.err = 1;
                break;
            }
        }
        return 0;
    }
    //検索結果
    int sl_lnum;
    /**
     * Result codes of searchLabel: 0 for a plain number, 1 when the text did not parse as decimal,
     * 10 for a local label (its index then in sl_lnum) and 100 for an external reference.
     */
    int sl_err;

    /**
     * ラベルを検索する.<br>
     * 検索の結果は以下のとおり<br>
     * リテラルでない数値ならば sl_err = 0 で，その値が返される<br>
     * ローカルラベルテーブルでみつかったなら sl_err = 10 で，該当するラベルの番地が返される<br>
     * 第２パスでローカルラベルテーブルにみつからなければ外部参照ラベルとして扱い，sl_err = 100 で0が返される
     * @param ws
     * @return short
     */
    short searchLabel(String ws) {
        // Callers set sl_err to 0, call this, and then read sl_err to decide where to record the
        // reference.
        String t;
        String xs = "";
        boolean literal = false;
        int value = 0;

        // A literal such as "=5" is tested as "5", but it is looked up and registered by its full
        // name "=5".
        if (ws.charAt(0) == '=') {
            literal = true;
            xs = ws;
            t = ws.substring(1);
            ws = t;

        }
        if (ws.length() == 0) {
            asmdata.err = 8;
            return 0;
        }
        // An operand with a space, including a string literal such as "='A B'", is rejected with
        // error 8.
        for (int i = 0; i < ws.length(); i++) {
            if (ws.charAt(i) == ' ') {
                asmdata.err = 8;
                return 0;
            }
        }
        // sl_err stays 1 when the text is not decimal, and only the label search below can change
        // it.
        try {
            sl_err = 0;
            value = Integer.parseInt(ws);
        } catch (NumberFormatException x) {
            sl_err = 1;
        }
        // The accepted range runs from -32768 to 65536, so both signed and unsigned 16-bit forms
        // pass.
        if (sl_err == 0) {
            //ここはwsが整数の場合
            if (value < -32768 || value > 65536) {
                asmdata.err = 8;
                return 0;
            }
            // Unsigned forms are folded to signed: 40000 becomes 40000 - 65536 = -25536, and 65536
            // becomes 0.
            if (value >= 32768) {
                value = value - 256 * 256;
            }
            if (!literal) {
                return (short) value;
            }//リテラルでなければ値をそのまま返す
        } else if (ws.charAt(0) == '#') {

            // Exactly four hex digits must follow '#'; "#FFFF" parses to 65535, which the short
            // cast turns into -1.
            ws = ws.substring(1);
            if (ws.length() != 4) {
                asmdata.err = 8;
                return 0;
            }
            try {
                value = Integer.parseInt(ws, 16);
            } catch (NumberFormatException x) {
                asmdata.err = 8;
                return 0;
            }

            if (!literal) {
                return (short) value;
            }//リテラルでなければ値をそのまま返す
        }
        // A numeric literal falls through here so that it is treated as the label named by its
        // full text.
        if (literal) {
            ws = xs;
        }
        //wsはラベルの場合
        //ローカルラベルテーブルから検索
        if (ltable.labelNum > 0) {
            // Returns the recorded address; in pass 1 this holds only for labels and literals
            // already met.
            for (int i = 0; i < ltable.labelNum; i++) {
                if (ws.equals(ltable.ltb.get(i).label)) {
                    sl_lnum = i;
                    sl_err = 10;
                    return ltable.ltb.get(i).address;
                }
            }
        }
        //1回目でのリテラルはラベルとして登録
        if (asmdata.phase == 1) {
            // The first sight of a literal in pass 1 registers it at address 0; addLiteral gives
            // it its real address at the end of the pass.
            if (literal) {
                try {
                    ltable.addLabel(xs, (short) 0, (short) 0);
                } catch (AssemblerException ex) {
                    if (ex.exceptionCode == 1) {
                        messages[messagenum] = "error : ラベルの配列が足りません．";
                    } else {
                        messages[messagenum] = "error : ラベルの配列のエラーです．";
                    }

                    increaseMessageNum(0);
                    return 0;
                }
            }
        }
        //2回目で外部参照ラベルテーブルから検索
        if (asmdata.phase == 1) {
            return 0;
        }
        // In pass 2 any name not found locally becomes an external reference, entered once per
        // name; the caller records where its word sits so Link can fill it.
        if (externtable.isLabelExisted(ws)) {
            sl_err = 100;
        } else {
            externtable.addLabel(ws);
            sl_err = 100;//外部参照の追加
        }
        return 0;
    }

    /**
     * ＃で始まるオペランドをHEX整数に変換する．
     * 無効な値の場合にはエラーを設定し，0を返す．
     * @param str
     * @return short
     */
    short checkHex(String str) {
        // Requires '#' and exactly five characters; otherwise error 8 and 0. Four hex digits cast
        // to short wrap, so "#8000" gives -32768.
        short hex = 0;
        //5文字じゃなければエラー
        //文頭の＃かどうかチェックして取る．
        if ((str.charAt(0) == '#') && (str.length() == 5)) {
            str = str.substring(1);
            try {
                hex = (short) Integer.parseInt(str, 16);
            } catch (NumberFormatException x) {
                asmdata.err = 8;
                return 0;
            }
        } else {
            asmdata.err = 8;
        }
        return hex;
    }

    /**
     * The loop body runs once: either the parse succeeds and breaks, or error 8 is set and 0 is
     * returned.
     */
    short checkDec(String str) {
        int value = 0;
        while (true) {
            try {
                value = Integer.parseInt(str);
                break;
            } catch (NumberFormatException x) {
                asmdata.err = 8;
                return (short) value;
            }
        }
        // Too-small values are clamped and large ones are folded: 40000 gives -25536, and 70000
        // gives 70000 - 65536 = 4464.
        if (value < -32768) {
            value = -32768;
        }
        if (value >= 32768) {
            value = value - 0x10000;
        }
        return (short) value;
    }

    /**
     * リテラルをプログラムの末尾に配置する．
     */
    void addLiteral() {
        // Runs after each pass with caddress at the end of the program, so literals are placed
        // after the last row, in the order they sit in ltable.
        int inc = 0;
        String strtmp;

        // Only entries whose name begins with '=' are literals; other labels are skipped.
        for (int i = 0; i < ltable.labelNum; i++) {
            if (ltable.ltb.get(i).label.charAt(0) == '=') {
                //このリテラルに現在の番地を割り当てる
                //リテラルの先頭の=を飛ばす.
                strtmp = ltable.ltb.get(i).label.substring(1);
                //文頭文字で16進数か文字列か10進数か決まる．
                if (strtmp.charAt(0) == '#') {
                    // A hex or decimal literal takes one word. Pass 1 passes its size to
                    // ltable.qpp, and pass 2 writes its value.
                    inc = 1;//16進数なので1語
                    if (asmdata.phase == 1) {
                        ltable.qpp(i, 1);
                    } else {
                        //checkHex関数を呼ぶ．
                        short hex = checkHex(strtmp);
                        memory.add(asmdata.caddress, hex);
                    }
                } else if (strtmp.charAt(0) == '\'') {
                    //リテラルが文字列のとき

                    int lng = strtmp.length();
                    // Scans for the closing quote, counting doubled quotes in apap. For 'IT''S'
                    // the scan stops at j = 6 with apap = 1, so inc = 6 - 2 = 4 words: I, T, ', S.
                    int apap = 0;
                    int j;
                    for (j = 1; j < lng; j++) {
                        if ((strtmp.charAt(j) == '\'') && (j == lng - 1)) {
                            break;
                        }
                        //アポストロフィがアポストロフィのエスケープ文字の場合.
                        else if ((strtmp.charAt(j) == '\'') && (strtmp.charAt(j + 1) == '\'')) {
                            j++;
                            apap++;
                        } else if (strtmp.charAt(j) == '\'') {
                            break;
                        }
                    }

                    // If the scan ran off the end with no closing quote, j equals the length and
                    // error 8 is set.
                    if (lng < j + 1) {
                        asmdata.err = 8;
                    }
                    // The string must fit below memory.length(); otherwise the message is logged
                    // and the remaining literals are not placed.
                    if (asmdata.caddress + j - 1 > memory.length()) {
                        messages[messagenum] = "error : メモリの配列が足りません．";
                        increaseMessageNum(0);
                        return;
                    }
                    // The opening quote is not stored either, so it is taken off along with the
                    // escaped quotes.
                    apap++;//先頭のアポストロフィの分
                    inc = j - apap;
                    if (asmdata.phase == 1) {
                        ltable.qpp(i, inc);
                    } else {
                        int k = asmdata.caddress;
                        //連続するアポストロフィの1文字目を飛ばすフラグ
                        int flag = 0;
                        // The flag skips the first apostrophe of each doubled pair, so only one of
                        // the two is written; the second one writes and resets it.
                        for (int jj = 1; jj < j; jj++) {
                            if (flag == 1 || (strtmp.charAt(jj) == '\'') && (jj < j + 1) && (strtmp.charAt(jj + 1) == '\'')) {
                                if (flag == 0) {
                                    flag = 1;
                                    continue;
                                }
                                flag = 0;
                            }
                            memory.add(k++, (short) strtmp.charAt(jj));
                        }
                    }
                } else {
                    // Any literal not starting with '#' or a quote is read as decimal, so a bad
                    // one still takes one word and sets error 8.
                    inc = 1;//文字列でないときは1語
                    int value = checkDec(strtmp);
                    if (asmdata.phase == 1) {
                        ltable.qpp(i, 1);
                    } else {
                        memory.add(asmdata.caddress, (short) value);
                    }
                }
                // The literal's label takes the current address in both passes; pass 2 gives the
                // same addresses as pass 1 because the program before it has the same size.
                ltable.ltb.get(i).address = asmdata.caddress;
                asmdata.caddress += inc;
            }
        }
    }

    /**
     * Returns the number of entries added to the three lists, which is the row count the passes
     * loop over.
     */
    int Parser() {
        //caslProgの１行ずつに分解
        StringTokenizer st1 = new StringTokenizer(caslProg, "\r\n");
        // i counts kept rows; the decrement for a blank row cancels the increment below. Error
        // rows are numbered from this count, so blank lines do not advance them.
        int i = 0;

        while (st1.hasMoreTokens()) {

            //パースされていないまだ文字列の状態．
            String line = st1.nextToken();

            //行長さ
            int n = line.length();
            // The CR and LF delimiters already drop empty lines; this also drops lines of only
            // spaces or tabs.
            if (n == 0 || line.trim().length() == 0) {
                //空行は行数に数えない
                i--;
            } else {

                //アポストロフィの開閉を調べる（結果は使われない）
                boolean flag = false;
                for (int j = 0; j < n; j++) {
                    if ((line.charAt(j) == '\'') && !flag) {
                        flag = true;

                    } else if ((line.charAt(j) == '\'') && flag) {
                        flag = false;
                    }
                }

                //行が";"から始まっているならコメント行
                String xs = line;
                xs = xs.trim();
                // A row whose first non-blank character is ';' is kept whole so it can be listed
                // and carried through the object text.
                if (xs.charAt(0) == ';') {

                    labels.add(";");
                    others.add(line);
                    opcodes.add(";");

                } else {
                    xs = line;
                    MyStringTokenizer st2 = new MyStringTokenizer(xs, "\t ");

                    //行頭が空白でなければラベル
                    if (((xs.charAt(0) != ' ') && (xs.charAt(0) != '\t'))) {
                        // Text in the first column is the label; the rest of the line is cut after
                        // it so the opcode comes next.
                        String l = st2.nextToken();
                        labels.add(l.trim());
                        //行先頭からラベルの長さだけ後の文字列にする．
                        xs = xs.substring(l.length());
                    } else {
                        //行頭に空白があるとき
                        labels.add("");
                    }
                    //OpCodesを次の空白飛ばして配列に

                    xs = xs.trim();
                    // The next token is the opcode; others gets what follows it, with any ';'
                    // comment removed and trimmed, or "" when no token follows.
                    String op = st2.nextToken();
                    opcodes.add(op.trim());
                    xs = xs.substring(op.length());

                    //セミコロンから後のコメントを取り除く
                    int semi = xs.indexOf(";");
                    if (semi != -1) {
                        xs = xs.substring(0, semi);
                    }
                    xs = xs.trim();
                    if (st2.hasMoreTokens()) {
                        others.add(xs);
                    } else {
                        others.add("");
                    }
                }
            }
            i++;
        }
        return i;
    }

    /**
     * Each call assembles caslProg from scratch and appends one object to m_ObjectCodes, even when
     * errors were found.
     */
    public void assemble() {
        initialize();
        // An empty or blank source is logged against row 1 and produces no object.
        if (caslProg == null || caslProg.trim().equals("")) {
            messages[messagenum] = "error : ソースプログラムが入力されていません．";
            increaseMessageNum(1);
            asmdata.errnum++;
            return;
        }
        //caslProgを行ごとにラベル，オペコード，オペランドに分割して配列に格納.

        int n = Parser();
        //テーブルを空にして起動
        ltable.initialize();
        m_Number_of_end = 0;
        // st stays -1 unless a START row reaches AsmStart.
        st = -1;

        // Phase 1 gives addresses to labels and literals; phase 2 uses them to write words. Both
        // passes restart at address 0 and row 0.
        asmdata.phase = 1;//2パスアセンブラ
        while (asmdata.phase < 3) {
            asmdata.caddress = 0;
            asmdata.line = 0;
            while (asmdata.line < n) {
                // err is cleared for each row, so pass 2 reports at most one error per row,
                // through assembleOutputDoc.
                asmdata.err = '\0';
                //これまでに，各行の字句が分解されて，配列labels,opcodes,othersに入った．
                String clabel = labels.get(asmdata.line);
                String copcode = opcodes.get(asmdata.line);

                //コメント行でなければアセンブル
                if (!clabel.equals(";")) {
                    // An error of -1 from checkLabel means the label table could not take the
                    // entry, and assembly stops with no object.
                    if (clabel != null && !clabel.equals("")) {
                        int rlc = checkLabel();//ラベルのチェック

                        if (rlc == -1) {
                            return;//エラー発生ならば,アセンブルを中止
                        }
                        // A label named GR0-GR7 is reported at once in pass 2 and then cleared, so
                        // the line's report below shows only a later error of the same line.
                        if (rlc == -2 && asmdata.phase != 1) {//ラベルがGR名のとき
                            assembleOutputDoc();
                            asmdata.err = '\0';
                        }
                    }
                    asmdata.codenum = optable.getNumber(copcode);
                    // An unknown opcode is error 7. Codes 38 and up are assembler and macro
                    // instructions, and lower codes are machine instructions.
                    if (asmdata.codenum == OpcodeTable.UNKNOWN) {
                        asmdata.err = 7;
                    } else if (asmdata.codenum > 37) {
                        if (AssembleSub3() == -1) {
                            //エラーの時

                            return;
                        }
                    } else if (asmdata.codenum < 38) {
                        if (AssembleSub2() == -1) {//アドレス指定を伴う命令群

                            return;
                        }
                    }
                } else {
                    // A comment row takes no space; codenum keeps the previous row's value.
                    asmdata.inc = 0;
                }

                //第２パスのとき，アセンブルエラーに関する情報を表示
                if (asmdata.phase != 1) {
                    // Reports this row's error, then records its address in lo; comment, START and
                    // END rows get 0x7fff instead.
                    assembleOutputDoc();
                    if (!clabel.equals(";") && asmdata.codenum != 43 && asmdata.codenum != 42 && (((clabel != null) && (!clabel.equals(""))) || ((copcode != null) && (!copcode.equals(""))))) {
                        if ((!copcode.equals("START")) && (!copcode.equals("END"))) {
                            lo[asmdata.line] = asmdata.caddress;
                        } else {
                            lo[asmdata.line] = 0x7fff;
                        }
                    } else {
                        lo[asmdata.line] = 0x7fff;
                    }

                    // Counts END rows against START rows for the balance check after the passes.
                    if (asmdata.codenum == 43 && copcode.equals("END")) {
                        m_Number_of_end++;
                    }
                    if (copcode.equals("START")) {
                        m_Number_of_end--;
                    }

                }
                // Stops, with no object, once the address passes memory.length().
                if (asmdata.caddress > memory.length()) {

                    messages[messagenum] = "error : メモリの配列が足りません．";
                    increaseMessageNum(0);
                    return;
                }
                // START and END rows never advance the address.
                if (!(asmdata.codenum == 43 || asmdata.codenum == 42)) {
                    asmdata.caddress += asmdata.inc;
                }
                asmdata.line++;
            }
            //最後にラベルかオペコードを持つ行を探す
            int ii;
            // Moves n back to the last row with a label or opcode; comment rows count, since they
            // hold ";".
            for (ii = n - 1; ii >= 0; ii--) {
                String lii = labels.get(ii);
                String oii = opcodes.get(ii);
                if ((lii == null || lii.equals("")) && (oii == null || oii.equals(""))) {
                } else {
                    break;
                }
            }
            n = ii + 1;
            // Places the literals after the program, so in pass 2 caddress ends just past them and
            // outputAsm dumps them with the code.
            addLiteral();
            asmdata.phase += 1;
        }

        // Any START without a matching END, or the reverse, counts as one more error.
        if (m_Number_of_end != 0) {
            messages[messagenum] = "ENDのエラーです．";
            asmdata.errnum++;
            increaseMessageNum(0);
        }
        if (asmdata.errnum == 0) {
            messages[messagenum] = "アセンブルエラーは ありません．";
            increaseMessageNum(0);
        } else if (asmdata.errnum != 0) {//0ではないとき
            messages[messagenum] = "エラーの数= " + asmdata.errnum;
            increaseMessageNum(0);
        }
        // Adds the object text even when errors were found; build then stops before linking.
        outputAsm();
    }

    /**
     * Encodes a machine instruction: the first word has the opcode in its high byte, the register
     * in bits 4 to 7 and the index register in the low bits; a second word, when present, holds
     * the address.
     */
    int AssembleSub2() {//機械語命令のアセンブル

        short u16 = (short) (optable.getCode(asmdata.codenum) << 8);
        short l16 = 0;
        asmdata.inc = optable.getSize(asmdata.codenum);
        String xs = others.get(asmdata.line);
        // Codes 0 and 36 take no operand and are handled at the end.
        if ((asmdata.codenum != 36) && (asmdata.codenum != 0)) {//オペランドを伴う命令群
            // With returnDelims set, each comma is its own token, so the tokens alternate between
            // operands and commas.
            StringTokenizer st1 = new StringTokenizer(xs, ",", true);
            String ys = st1.nextToken();
            ys.trim();

            //レジスタ指定のみを許す命令
            if (asmdata.codenum == 34) {
                // Code 34 takes one register and no address; its size comes from the table, so
                // pass 1 has nothing more to do.
                if (asmdata.phase == 1) {
                    return 0;
                } else {
                    u16 = AsmPop(ys, u16);//機械語記述フォーマットの第１ワード
                    memory.add(asmdata.caddress, u16);
                }
                if (st1.hasMoreTokens()) {
                    String sttr = st1.nextToken();
                    if (sttr.charAt(0) != ';') {
                        asmdata.err = 8;
                    }
                }
                return 0;
            }
            byte gr = 0;
            // For codes 1 to 26 the first operand must be a register (error 5 otherwise), followed
            // by a comma and a second operand.
            if ((asmdata.codenum < 27) && (asmdata.codenum > 0)) {//第１オペランドがレジスタの命令

                gr = (byte) checkGR(ys);
                if (gr == -1) {
                    asmdata.err = 5;
                }
                // Skips the comma token; a line that ends at the comma, or has no comma, gets
                // error 8.
                if (st1.hasMoreTokens()) {
                    ys = st1.nextToken();
                    //カンマを読み飛ばし，次のオペランドへ

                    if (st1.hasMoreTokens()) {
                        ys = st1.nextToken();
                        ys.trim();
                    } else {
                        //カンマで終わる場合
                        asmdata.err = 8;

                    }
                } else {
                    asmdata.err = 8;

                }
            }
            String ws;
            byte gr2;
            // gr2 starts at 8, a value checkGR never returns.
            gr2 = 8;
            switch (asmdata.codenum) {
                case 1:
                case 5:
                case 6:
                case 7:
                case 8:
                case 13:
                case 14:
                case 15:
                case 19:
                case 20:
                    //第２オペランドがレジスタならば，レジスタ間の命令に置き換える
                    gr2 = (byte) checkGR(ys);
                    // A register as second operand switches to the register-to-register entry at a
                    // fixed offset. Code 1 with "GR1,GR2" becomes code 4, and its single word is
                    // code(4) << 8 | 1 << 4 | 2.
                    if (gr2 != -1) {//ysにGR指定があるとき
                        switch (asmdata.codenum) {
                            case 1:
                            case 13:
                            case 14:
                            case 15:
                                asmdata.codenum += 3;
                                break;
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                                asmdata.codenum += 4;
                                break;
                            case 19:
                            case 20:
                                asmdata.codenum += 2;

                                break;
                        }
                        asmdata.inc = optable.getSize(asmdata.codenum);
                        // The new size is set before this return, so pass 1 leaves room for the
                        // shorter form.
                        if (asmdata.phase == 1) {
                            return 0;
                        }
                        u16 = (short) (optable.getCode(asmdata.codenum) << 8);
                        u16 = (short) (u16 | gr << 4 | gr2);
                        memory.add(asmdata.caddress, u16);
                        // Anything after the second register is an error: 13 for a further
                        // operand, 8 for a trailing comma.
                        if (st1.hasMoreTokens()) {
                            st1.nextToken();
                            if (st1.hasMoreTokens()) {
                                asmdata.err = 13;
                            } else {
                                //カンマで終わる場合
                                asmdata.err = 8;
                            }
                        }
                        return 0;
                    }
            }
            // The operand may be a number, a local label, a literal or an external label; sl_err
            // tells which.
            sl_err = 0;
            l16 = searchLabel(ys);

            // The address sits in the second word, caddress + 1, which is the place recorded for
            // Link or adjustLTable to fill in.
            if (sl_err == 100) {
                //外部参照ラベルの参照位置の登録
                externtable.entryExternLabelLocation(ys, (short) (asmdata.caddress + 1));
            }
            if (sl_err == 10) {
                //ローカルラベルの参照位置の登録
                ltable.entryLabelLocation(ys, (short) (asmdata.caddress + 1));
            }
            // An optional index register may follow a comma; it must be GR1 to GR7, since GR0 or a
            // non-register gives error 6.
            byte xr = 0;
            if (st1.hasMoreTokens()) {
                //カンマを読み飛ばし，指標レジスタへ
                st1.nextToken();
                if (st1.hasMoreTokens()) {
                    ws = st1.nextToken();
                    ws.trim();
                    int semi = ws.indexOf(";");
                    if (semi != -1) {
                        ws = ws.substring(0, semi);
                    }
                    xr = (byte) checkGR(ws);
                    if (xr == -1) {
                        asmdata.err = 6;
                    }
                    if (xr == 0) {
                        asmdata.err = 6;//GR0は指標レジスタに使えない
                    }
                    if (st1.hasMoreTokens()) {
                        asmdata.err = 8;
                    }
                } else {
                    asmdata.err = 8;
                }
            }
            // For instructions with an address as first operand gr stays 0, so bits 4 to 7 are
            // clear.
            u16 = (short) (u16 | gr << 4 | xr);
            memory.add(asmdata.caddress, u16, l16);
            return 0;
        }
        //オペランドのない命令
        if (asmdata.phase == 1) {
            return 0;
        }
        // An operand field on a no-operand instruction is error 8 unless it is a comment.
        if (xs != null && !xs.equals("") && xs.charAt(0) != ';') {
            asmdata.err = 8;
        }
        memory.add(asmdata.caddress, u16);
        return 0;
    }

    /**
     * Handles codes 38 and up: IO macros, DC, DS, START, END, RPUSH and RPOP.
     */
    int AssembleSub3() {//アセンブラ命令とマクロ命令
        asmdata.inc = optable.getSize(asmdata.codenum);
        short u16;

        //第１パスではDC,DS,START以外は何もしない
        String xs = others.get(asmdata.line);
        // Pass 1 must see DC, DS and START because they change the address or define a label; the
        // other codes here need only their table size.
        if ((asmdata.phase == 1) && ((asmdata.codenum < 40) || (asmdata.codenum > 42))) {
            return 0;
        }
        if (asmdata.codenum == 40) {
            AsmDC(xs);

            return 0;
        }
        if (asmdata.codenum == 41) {
            AsmDS(xs);

            return 0;
        }
        // u16 holds the opcode word for the codes that follow; AsmStart ignores it.
        u16 = (short) (optable.getCode(asmdata.codenum) << 8);
        if (asmdata.codenum == 42) {
            AsmStart(xs);
            return 0;
        }
        if (asmdata.codenum == 38 || asmdata.codenum == 39) {
            AsmIO(xs, u16);
            return 0;
        }
        //RPUSH RPOP
        if (asmdata.codenum == 44 || asmdata.codenum == 45) {
            AsmRPP();
            return 0;
        } //END
        else {
            // END takes neither an operand (error 8) nor a label (error 4).
            if ((asmdata.codenum == 43) && (xs != null) && (!xs.equals(""))) {
                if (xs != null && !xs.equals("") && xs.charAt(0) != ';') {
                    asmdata.err = 8;//THERE'S NO OPERAND FIELD
                }
            }
            String ys = labels.get(asmdata.line);

            if (asmdata.codenum == 43) {
                if ((ys != null) && (!ys.equals(""))) {
                    asmdata.err = 4;
                }

            }
            // Any other code of 38 and up, not handled above, is written as one opcode word.
            if (asmdata.codenum != 43) {
                memory.add(asmdata.caddress, u16);
            }
            return 0;
        }
    }

    /**
     * Puts the register number into bits 4 to 7 of the word, so "GR3" adds 0x30. A bad name sets
     * error 5.
     */
    short AsmPop(String ys, short u16) {
        short r;

        r = checkGR(ys);
        if (r == -1) {
            asmdata.err = 5;
        }

        u16 = (short) (u16 | 16 * r);
        return u16;
    }

    /**
     * A START row needs a label, which names the program to other objects; pass 1 enters it in
     * globaltable with address 0, and adjustLTable later looks up its real address in ltable.
     */
    void AsmStart(String xs) {
        String ys;
        StringTokenizer st1;
        String label;
        short a, u16, l16;
        st = 0;
        label = labels.get(asmdata.line);

        if ((label == null) || (label.equals(""))) {
            asmdata.err = 4;//THERE'S NO LABEL FIELD
        } else if (asmdata.phase == 1) {
            globaltable.addLabel(label, (short) 0);

        }

        //実行開始番地の指定
        if ((xs == null) || xs.equals("")) {
            return;
        }
        if (xs.charAt(0) == ';') {
            return;
        }
        // The first token of the operand names the execution start. A name not yet defined in pass
        // 1 leaves sl_err at 1, so error 8 is set but not shown, because only pass 2 reports
        // errors.
        st1 = new StringTokenizer(xs);
        ys = st1.nextToken();
        sl_err = 0;
        a = searchLabel(ys);
        if (sl_err == 1) {
            asmdata.err = 8;
            return;
        }
        if (a == asmdata.caddress) {
            a = (short) (a + 2);
        }
        // The start target is written as a two-word instruction taken from opcode table entry 30.
        asmdata.inc = optable.getSize(30);
        u16 = (short) (optable.getCode(30) << 8);
        l16 = a;
        memory.add(asmdata.caddress, u16, l16);
    }

    /**
     * Expands an IO macro in pass 2 into twelve words from caddress: two pushes, two LADs loading
     * the operand addresses into GR1 and GR2, an SVC, and two pops.
     */
    void AsmIO(String xs, short u16) {
        StringTokenizer st1 = new StringTokenizer(xs, ",");
        String ys;
        short a;
        if (asmdata.phase == 1) {
            return;
        }
        // Both operands, split on commas, must be present.
        if (st1.countTokens() < 2) {//オペランドが足りない
            asmdata.err = 8;
            return;
        }
        // Each PUSH takes two words, the second an address field of 0, so the LAD words start at
        // caddress + 4.
        memory.add(asmdata.caddress, (short) 0x7001);//PUSH 0,GR1
        memory.add(asmdata.caddress + 1, (short) 0);

        memory.add(asmdata.caddress + 2, (short) 0x7002);//PUSH 0,GR2
        memory.add(asmdata.caddress + 3, (short) 0);

        ys = st1.nextToken();
        ys.trim();
        sl_err = 0;
        a = searchLabel(ys);
        memory.add(asmdata.caddress + 4, (short) 0x1210);//LAD gr1
        memory.add(asmdata.caddress + 5, a);
        if (sl_err == 100) {
            externtable.entryExternLabelLocation(ys, (short) (asmdata.caddress + 5));
        }
        if (sl_err == 10) {
            ltable.entryLabelLocation(ys, (short) (asmdata.caddress + 5));
        }
        // The operands must be labels; a plain number leaves sl_err at 0 and gives error 8.
        if (sl_err == 0) {
            asmdata.err = 8;
        }
        ys = st1.nextToken();
        ys.trim();
        sl_err = 0;
        a = searchLabel(ys);
        memory.add(asmdata.caddress + 6, (short) 0x1220);//LAD gr2
        memory.add(asmdata.caddress + 7, a);
        if (sl_err == 0) {
            asmdata.err = 8;
        }
        if (sl_err == 100) {
            externtable.entryExternLabelLocation(ys, (short) (asmdata.caddress + 7));
        }
        if (sl_err == 10) {
            ltable.entryLabelLocation(ys, (short) (asmdata.caddress + 7));
        }
        // The word after the SVC selects the service: 1 for code 38, 2 for code 39.
        memory.add(asmdata.caddress + 8, (short) 0xf000);//SVC
        if (asmdata.codenum == 38) {
            memory.add(asmdata.caddress + 9, (short) 1);
        } else {
            memory.add(asmdata.caddress + 9, (short) 2);
        }
        memory.add(asmdata.caddress + 10, (short) 0x7120);//POP gr2
        memory.add(asmdata.caddress + 11, (short) 0x7110);//POP gr1
    }

    /**
     * RPUSH writes seven two-word pushes of GR1 to GR7 (fourteen words), and RPOP writes seven
     * one-word pops in reverse order.
     */
    void AsmRPP() {
        short i;
        short x;
        if (asmdata.codenum == 44) {
            for (i = 0; i < 7; i++) {
                memory.add(asmdata.caddress + 2 * i, (short) (0x7000 | i + 1));
                memory.add(asmdata.caddress + 1 + 2 * i, (short) 0);
            }
            return;
        } else if (asmdata.codenum == 45) {
            // (7 - i) << 4 puts the register in bits 4 to 7, so i = 0 gives 0x7170 for GR7 and i =
            // 6 gives 0x7110 for GR1.
            for (i = 0; i < 7; i++) {
                x = (short) (7 - i);
                x = (short) (x << 4);
                memory.add(asmdata.caddress + i, (short) (0x7100 | x));
            }
            return;
        }
    }

    /**
     * The operand is a decimal word count that becomes this row's size; text that is not a number
     * or is negative is error 8 and leaves the size from the table.
     */
    int AsmDS(String xs) {
        int value;
        try {
            value = Integer.parseInt(xs);
        } catch (NumberFormatException x) {
            asmdata.err = 8;
            return 0;
        }
        if (value < 0) {
            asmdata.err = 8;
            return 0;
        }
        asmdata.inc = (short) value;
        // Returns -1 and logs a message when the area would run past memory.length().
        if (asmdata.caddress + asmdata.inc > memory.length()) {
            messages[messagenum] = "error : メモリの配列が足りません．";
            increaseMessageNum(0);
            return -1;
        }
        // In pass 1 the count goes with the most recently added label, through ltable.qpp.
        if (asmdata.phase == 1) {
            ltable.qpp(ltable.labelNum - 1, asmdata.inc);
        } else {
            int k = asmdata.caddress;
            if (asmdata.inc != 0) {
                for (int i = 0; i < asmdata.inc; i++, k++) {
                    // The fill value follows loadMode; DS 0 takes no room and writes nothing.
                    if (loadMode == 0) {
                        memory.add(k, (short) 0x0);
                    }
                    if (loadMode == 1) {
                        memory.add(k, (short) 0xffff);
                    }
                }
            } else {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Walks comma-separated constants, adding their sizes into asmdata.inc; in pass 2 each value
     * goes to caddress + inc.
     */
    int AsmDC(String xs) {
        asmdata.inc = 0;
        int indexOfComma;
        // An empty operand is error 8 with size 0.
        if ((xs != null) && (!xs.equals(""))) {
            while ((xs != null) && (!xs.equals(""))) {

                // String constant: a backslash escapes a quote or a backslash, and each escape
                // counts in apap.
                if (xs.charAt(0) == '\'') {
                    int lng = xs.length();
                    int apap = 0;
                    int i;
                    // For 'A\'B' the scan stops at the closing quote, i = 5, with apap = 1; after
                    // the opening quote is counted the size is 5 - 2 = 3 words: A, ', B.
                    for (i = 1; i < lng; i++) {
                        if (xs.charAt(i) == '\'' && i == lng - 1) {
                            break;
                        } else //アポストロフィか￥のエスケープ文字の場合.
                        {
                            if (xs.charAt(i) == '\\' && (xs.charAt(i + 1) == '\'' || xs.charAt(i + 1) == '\\')) {
                                i++;
                                apap++;
                            } else if (xs.charAt(i) == '\'') {
                                break;
                            }
                        }
                    }
                    String ys = xs.substring(0, i);

                    // After the closing quote, text must begin with a comma; when the quote ends
                    // the operand, xs becomes null, which ends the loop.
                    if (lng > i + 1) {
                        xs = xs.substring(i + 1);
                        xs.trim();
                        if (xs.length() > 0) {
                            if (xs.charAt(0) != ',') {
                                asmdata.err = 8;
                                return 0;
                            } else {
                                xs = xs.substring(1);
                            }
                        }
                    } else if (lng < i + 1) {
                        asmdata.err = 8;
                        return 0;
                    } else {
                        xs = null;
                    }
                    // The string must fit below memory.length(); otherwise -1 is returned after
                    // logging.
                    if ((asmdata.caddress + asmdata.inc + i - 1 > memory.length())) {
                        messages[messagenum] = "error : メモリの配列が足りません．";
                        increaseMessageNum(0);
                        return -1;
                    }
                    apap++;//先頭のアポストロフィの分
                    // Pass 1 passes the string length to ltable.qpp for the last label and counts
                    // it into inc without writing.
                    if (asmdata.phase == 1) {
                        ltable.qpp(ltable.labelNum - 1, i - apap);
                        asmdata.inc += i - apap;
                        continue;
                    } else {
                        // Writes each character, skipping a backslash that escapes a quote or a
                        // backslash.
                        int k = asmdata.caddress + asmdata.inc;
                        for (int j = 1; j < i; j++) {
                            //エスケープ文字の￥は書き込まない.
                            if (!((j + 1 < i) && ys.charAt(j) == '\\' && (ys.charAt(j + 1) == '\'' || ys.charAt(j + 1) == '\\'))) {
                                memory.add(k++, (short) ys.charAt(j));
                            }
                        }
                    }
                    asmdata.inc += i - apap;
                    continue;
                } else {
                    // A non-string constant takes one word; it runs to the next comma, or to the
                    // end when there is none.
                    asmdata.inc += 1;
                    String ys;
                    indexOfComma = xs.indexOf(",");
                    if (indexOfComma == -1) {
                        ys = xs;
                        xs = "";//ループは終了するだろう．
                    } else {
                        ys = xs.substring(0, indexOfComma);
                        xs = xs.substring(indexOfComma + 1);
                    }
                    if (asmdata.phase == 1) {
                        ltable.qpp(ltable.labelNum - 1, 1);
                        continue;
                    } else {
                        // A hex constant goes through checkHex; on error 8 the rest of the operand
                        // is dropped.
                        if (ys.charAt(0) == '#') {
                            ys.trim();
                            short hex = checkHex(ys);
                            memory.add(asmdata.caddress + asmdata.inc - 1, hex);
                            if (asmdata.err == 8) {
                                return -1;
                            }
                            continue;
                        } else {
                            short a;
                            // Text not starting with a digit or '-' is a label; its word's place
                            // is recorded for local or external fixing.
                            if (!(((ys.charAt(0) >= '0') && (ys.charAt(0) <= '9')) || (ys.charAt(0) == '-'))) {
                                sl_err = 0;
                                a = searchLabel(ys);
                                if (sl_err == 100) {
                                    externtable.entryExternLabelLocation(ys, (short) (asmdata.caddress + asmdata.inc - 1));

                                }
                                if (sl_err == 10) {
                                    ltable.entryLabelLocation(ys, (short) (asmdata.caddress + asmdata.inc - 1));
                                }
                                memory.add(asmdata.caddress + asmdata.inc - 1, a);
                            } else {
                                // A decimal constant goes through checkDec, which folds large
                                // values to signed.
                                int value;
                                value = checkDec(ys);
                                memory.add(asmdata.caddress + asmdata.inc - 1, (short) value);
                                continue;
                            }
                        }
                    }
                }
            }
            return 0;
        } else {
            asmdata.err = 8;//オペランドがない
            return 0;
        }
    }

    /**
     * Adds one pass 2 error line, counts it in errnum and records the source row; nothing is
     * logged when err is 0.
     */
    void assembleOutputDoc() {

        if (asmdata.err != 0) {
            String tbuf;
            // Pads the row number to five columns up to 999: row 12 gives "   12".
            if (asmdata.line + 1 < 10) {
                tbuf = "    ";
            } else if (asmdata.line + 1 < 100) {
                tbuf = "   ";
            } else {
                tbuf = "  ";
            }

            tbuf = tbuf + (asmdata.line + 1) + " 行目: ";
            messages[messagenum] = tbuf;
            // The label is padded to nine columns and the opcode to eight plus a space, so the
            // fields line up.
            int l = labels.get(asmdata.line).length();

            messages[messagenum] += labels.get(asmdata.line);
            for (; l < 9; l++) {
                messages[messagenum] += " ";
            }
            l = opcodes.get(asmdata.line).length();
            messages[messagenum] += opcodes.get(asmdata.line);
            for (; l < 8; l++) {
                messages[messagenum] += " ";
            }
            messages[messagenum] += " ";
            String o = others.get(asmdata.line);
            // An operand field longer than 17 characters is cut to 14 and marked with " ..".
            if (o.length() > 17) {
                o = o.substring(0, 14);
                o += " ..";
            }
            messages[messagenum] += o;
            messages[messagenum] += errtable.getErrMessage(asmdata.err);
            messages[messagenum] += "  ";
            asmdata.errnum++;
            increaseMessageNum(asmdata.line + 1);
        }
    }

    /**
     * Builds the object text: a header line, one row line per source row, one line of memory
     * words, then the local, external and global table texts.
     */
    public void outputAsm() {
        int k;
        String codeTmp;
        // The header holds the row count, the size in words and st; inputAsm reads these three
        // numbers first.
        String stmp = "" + asmdata.line + " " + asmdata.caddress + " " + st + "\n";
        codeTmp = stmp;
        // Each row is written as address, label, opcode and operand, with "**" standing for an
        // empty label or operand so the field stays a token.
        for (int i = 0; i < asmdata.line; i++) {
            codeTmp += lo[i] + " ";//各行の番地
            stmp = labels.get(i);
            if ((stmp == null) || stmp.equals("")) {
                stmp = "**";
            }
            codeTmp += stmp + "\t";
            stmp = opcodes.get(i);
            codeTmp += stmp + "\t";
            stmp = others.get(i);
            if ((stmp == null) || stmp.equals("")) {
                stmp = "**";
            }
            codeTmp += stmp + "\n";
        }
        // Memory words 0 to caddress - 1 are printed as signed decimal on one line.
        for (k = 0; k < asmdata.caddress; k++) {
            stmp = Integer.toString(memory.get(k)) + " ";
            codeTmp += stmp;
        }
        codeTmp += "\n";
        // inputAsm reads each table back as a single line, in this same order.
        codeTmp += ltable.outputObj();
        codeTmp += externtable.outputObj();
        codeTmp += globaltable.outputObj();
        m_ObjectCodes.add(codeTmp);

    }

    /**
     * Loads object n at baseAdd: row addresses and words are shifted by baseAdd, rows are appended
     * after those already loaded, and the return value is the next free address, e.g. base 32 and
     * size 10 give 42.
     */
    short inputAsm(int n, short baseAdd) {
        String str;
        str = m_ObjectCodes.get(n);
        StringTokenizer st1 = new StringTokenizer(str, "\n\r");
        // The header gives the row count, the size in words and st, in that order.
        String str2 = st1.nextToken();
        StringTokenizer st_firstline = new StringTokenizer(str2, " \t");
        String strfirst = st_firstline.nextToken();
        asmdata.line = Integer.parseInt(strfirst);
        strfirst = st_firstline.nextToken();
        asmdata.caddress = (short) Integer.parseInt(strfirst);
        strfirst = st_firstline.nextToken();
        st = Integer.parseInt(strfirst);
        // Rows of this object follow those of the objects loaded before it.
        int row = labels.size();

        for (int i = 0; i < asmdata.line; i++) {
            str = st1.nextToken();
            StringTokenizer st2 = new StringTokenizer(str, " \t");
            str = st2.nextToken();
            str = str.trim();
            // Row addresses are relocated by the load base.
            lo[row + i] = Integer.parseInt(str) + baseAdd;
            str = st2.nextToken();
            str = str.trim();
            if (str.equals("**")) {
                labels.add("");
            } else {
                labels.add(str);
            }
            str = st2.nextToken();
            str = str.trim();
            opcodes.add(str);

            if (st2.hasMoreTokens()) {
                str = st2.nextToken();
                str = str.trim();
            } else {
                str = "";
            }
            if (str.equals("**")) {
                others.add("");
            } else {
                // A comment row's operand is the whole source line, which the space split broke
                // apart, so the rest of its tokens are joined again with single spaces.
                if (labels.get(row + i).equals(";")) {
                    while (st2.hasMoreTokens()) {
                        str += " " + st2.nextToken();
                    }
                }
                others.add(str);

            }
        }
        str = st1.nextToken();
        StringTokenizer st3 = new StringTokenizer(str, " \t");

        // The object's words are written at baseAdd onward, so a word at offset j lands at j +
        // baseAdd.
        for (int j = 0; j < asmdata.caddress; j++) {
            str = st3.nextToken();
            str = str.trim();
            short u = (short) Integer.parseInt(str);
            memory.add(j + baseAdd, u);
        }
        // The three tables replace those of the previous object, so ltable, externtable and
        // globaltable describe only object n afterwards.
        str = st1.nextToken();
        ltable.inputObj(str);
        str = st1.nextToken();
        externtable.inputObj(str);
        str = st1.nextToken();
        globaltable.inputObj(str);
        //externtable更新
        for (int i = 0; i < externtable.entryNum; i++) {
            // Reference places are relocated and their label indexes are offset by the number of
            // external labels already gathered; this loop must come before the next one, which
            // raises that count.
            externtableForLink.address[externtableForLink.entryNum] = (short) (externtable.address[i] + baseAdd);
            externtableForLink.index[externtableForLink.entryNum] = externtable.index[i] + externtableForLink.labelNum;
            externtableForLink.entryNum++;
        }
        for (int i = 0; i < externtable.labelNum; i++) {
            externtableForLink.ltb[externtableForLink.labelNum] = externtable.ltb[i];
            externtableForLink.filename[externtableForLink.labelNum] = externtable.filename[i];
            externtableForLink.labelNum++;
        }
        return (short) (baseAdd + asmdata.caddress);
    }

    /**
     * @return boolean リンクの成否でtrue/false
     */
    protected boolean Link() {
        // Needs m_ObjectCodes filled by build; it resets the link state and memory, then loads
        // every object in order.
        short baseAdd;
        short l_caddress;
        int i, j;
        int errflag = 0;
        externtableForLink.initialize();
        globaltableForLink.initialize();
        ltable.initialize();
        label_table.initialize();
        memory.initialize(loadMode);
        l_caddress = baseAddress;
        baseAdd = baseAddress;
        ltable.labelNum = 0;
        labels.clear();
        opcodes.clear();
        others.clear();
        // Object 0 goes in first, and its START row decides the start address.
        l_caddress = inputAsm(0, baseAdd);
        adjustLTable(baseAdd);
        baseAdd = l_caddress;

        i = 0;

        // Finds the START row of the first object; its operand, if any, names the start label.
        while (i < asmdata.line && !opcodes.get(i).equals("START")) {
            i++;
        }
        String startlabel;
        String startOthers;
        startOthers = others.get(i);

        // A start label defined in another object is resolved after all objects are loaded,
        // through globaltableForLink.
        if (externtable.getExternLabelIndex(startOthers) != -1) {
            startlabel = startOthers;
        } else {
            if ((startOthers == null) || startOthers.equals("")) {
                //開始アドレスが定義されていない場合の処理
                theStartAddress = baseAddress;
            } else {
                // A local start label must be in object 0's relocated ltable; otherwise the link
                // fails.
                if (ltable.getLabelIndex(startOthers) == -1) {
                    messages[messagenum] = "Link Errer : ラベル ";
                    messages[messagenum] += startOthers;
                    messages[messagenum] += " が未解決です．";
                    increaseMessageNum(0);
                    errflag = -1;
                } else {
                    theStartAddress = ltable.ltb.get(ltable.getLabelIndex(startOthers)).address;
                }

            }
            startlabel = "";
        }
        //２つ目以降のオブジェクトコードを読み込む
        for (i = 1; i < m_ObjectCodes.size(); i++) {
            // Each later object is loaded right after the previous one, and a duplicate global
            // label marks the link as failed.
            l_caddress = inputAsm(i, baseAdd);
            if (adjustLTable(baseAdd) == -1) {
                errflag = -1;
            }
            baseAdd = l_caddress;
        }
        //Link in addresses of External Labels
        for (i = 0; i < externtableForLink.entryNum; i++) {
            // Each external reference is filled with the address of the global label of the same
            // name; a name no object published is reported and fails the link.
            for (j = 0; j < globaltableForLink.labelNum; j++) {
                if (globaltableForLink.ltb[j].equals(externtableForLink.ltb[externtableForLink.index[i]])) {
                    break;
                }
            }
            if (j == globaltableForLink.labelNum) {
                messages[messagenum] = "Link Errer : ラベル ";
                messages[messagenum] += externtableForLink.ltb[externtableForLink.index[i]];
                messages[messagenum] += " が未解決です．";
                increaseMessageNum(0);
                errflag = -1;
            } else {
                memory.add(externtableForLink.address[i], globaltableForLink.address[j]);
            }
        }
        if (errflag == -1) {
            return false;
        }
        //スタートラベル指定をプログラムにセット．
        if ((startlabel != null) && (startlabel != "")) {
            // A start label taken from another object must likewise be published as global.
            for (j = 0; j < globaltableForLink.labelNum; j++) {
                if (globaltableForLink.ltb[j].equals(startlabel)) {
                    break;
                }
            }
            if (j == globaltableForLink.labelNum) {
                messages[messagenum] = "Link Errer : ラベル ";
                messages[messagenum] += startlabel;
                messages[messagenum] += " が未解決です．";
                increaseMessageNum(0);
                errflag = -1;
            } else {
                theStartAddress = globaltableForLink.address[j];
            }
        }
        if (errflag == -1) {
            return false;
        }
        //Set Last Address in the Program
        theLastAddress = l_caddress;
        //Add stack addresses
        theLastAddress += STACKSIZE;
        // For base 32 and objects of 10 and 5 words, l_caddress ends at 47, theLastAddress at 47 +
        // 128 = 175 and theSourceSize at 15.
        theSourceSize = l_caddress - baseAddress;
        return true;
    }

    /**
     * Assembles every stored program in order and links them only if none reports an error.
     */
    public void build() {
        // Object codes and messages gather over all programs; assemble() clears only its own state.
        m_ObjectCodes.clear();
        // The message log restarts here, so getMessage then covers this whole build.
        messagenum = 0;
        initialize();
        linkerr = false;
        // An empty program list is logged against row 1 and nothing is assembled.
        if (m_AllPrograms.isEmpty()) {
            messages[messagenum] = "error : ソースプログラムが入力されていません．";
            increaseMessageNum(1);
            asmdata.errnum++;
            return;
        }
        for (int i = 0; i < m_AllPrograms.size(); i++) {
            caslProg = m_AllPrograms.get(i);
            assemble();
            // Stops at the first program whose assembly counts any error, before linking.
            if (asmdata.errnum != 0) {
                messages[messagenum] = "アセンブルエラーが生じましたので，ビルドを中止します．";
                increaseMessageNum(0);
                return;
            }
        }
        // linkerr stays false unless Link returns false.
        if (Link()) {
            messages[messagenum] = "エラーはありません．";
            increaseMessageNum(0);
        } else {
            //リンクエラー
            messages[messagenum] = "リンクエラーが生じましたので，ビルドを中止します．";
            increaseMessageNum(0);
            linkerr = true;
        }
    }

    /**
     * アドレス調整
     * @param baseAdd short
     * @return int
     */
    int adjustLTable(short baseAdd) {
        // Relocates the labels of the object just loaded, fills in its local references, and
        // publishes its global labels; it returns -1 when a global label was already published by
        // an earlier object.
        LTableElement lte1;
        int errflag = 0;
        String xs;
        // Each label is shifted by baseAdd and copied into label_table; a table error is printed,
        // not returned.
        for (int i = 0; i < ltable.labelNum; i++) {
            lte1 = ltable.ltb.get(i);

            lte1.address = (short) (lte1.address + baseAdd);
            ltable.ltb.set(i, lte1);
            try {
                label_table.addLabel(lte1.label, lte1.address, lte1.q);//each label added to label_table
            } catch (AssemblerException ex) {
                ex.printStackTrace();
            }
        }
        // Each recorded reference is filled with its label's relocated address; this must come
        // after the loop above, which does the relocation.
        for (int i = 0; i < ltable.entryNum; i++) {
            memory.add(ltable.address[i] + baseAdd, ltable.ltb.get(ltable.index[i]).address);
        }
        //Globaltable adr adjust
        for (int i = 0; i < globaltable.labelNum; i++) {
            // A global name already published is reported, but the new entry is still added.
            xs = globaltable.ltb[i];
            if (globaltableForLink.isLabelExisted(xs)) {
                messages[messagenum] = "Link Errer : グローバルラベル ";
                messages[messagenum] += xs;
                messages[messagenum] += " が２度定義されています．";
                increaseMessageNum(0);
                errflag = -1;
            }
            // The global label takes the relocated address of the same name in ltable, where
            // checkLabel entered the START label.
            globaltableForLink.addLabel(globaltable.ltb[i], ltable.ltb.get(ltable.getLabelIndex(xs)).address);
        }
        return errflag;
    }

    /**
     * Counts errors of the most recent assembly, including rows reported by assembleOutputDoc.
     */
    public int getErrorNumber() {
        return asmdata.errnum;
    }
}
