/*
 * Maps assembler error numbers to Japanese messages, where 0 means no error and gives an empty
 * string.
 */
package jp.zenrebex.ics.hiro.wcasl2.assembler;

public class AssembleErrorTable {

    public String err[];

    AssembleErrorTable() {
        err = new String[20];
        err[0] = "";
        err[1] = "ラベルが重複しています．";
        err[2] = "ラベルが長すぎます．";
        err[3] = "ラベルに不適切な文字があります．";
        err[4] = "ラベルのエラーです．";
        err[5] = "<GR>レジスタのエラーです．";
        err[6] = "<XR>レジスタのエラーです．";
        err[7] = "命令コードのエラーです．";
        err[8] = "オペランドのエラーです．";
        err[9] = "オペランドのラベルが見つかりません．";
        err[10] = "STARTステートメントのエラーです．";
        err[11] = "ソースプログラムがありません．";
        err[12] = "レジスタ名はラベル名に使用できません．";
        err[13] = "2レジスタ指定型の命令では，指標レジスタは使用できません．";
    }

    /**
     * Numbers of 14 or more give an empty string, while a negative number makes the array access
     * throw ArrayIndexOutOfBoundsException.
     */
    public String getErrMessage(int num) {
        if (num < 14) {
            return err[num];
        } else {
            return "";
        }
    }
}
