/*
 * Simulates a COMET CPU running the program that the inherited Link places in memory. Execution
 * advances one micro-step at a time through fetch, decode, address generation and execution, and
 * each step sets the boolean and int colour flags a view reads to highlight registers, data paths
 * and one memory cell. The pair m_CurrentPhase (0 to 3, or -1 once finished) and m_CurrentStep is
 * the shared state every step method reads and advances, and ExcuteOneStepForDetail chooses how
 * far to run from m_SimulationSteps. Stepping back reloads the program and replays one fewer
 * counted step. SVC IN and OUT use the parent view, the Display or files that are opened on a
 * run's first step and closed on reload or program end.
 */
package jp.zenrebex.ics.hiro.wcasl2.cpu_model;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import jp.zenrebex.ics.hiro.wcasl2.applet.SimulatorView;
import jp.zenrebex.ics.hiro.wcasl2.assembler.Assembler;

//リンク後はLastAddress m_SPはLastAddress+1;

public class CometSimulator extends Assembler {
    /**
     * Holds the object given to setParent; ExcutionIN casts it to SimulatorView when no input file
     * name is set, so it must be one before such an IN runs.
     */
    Object       parent;
    
    //SimulationSteps
    public final static int MOST_DETAIL = 0;
    /**
     * Values for m_SimulationSteps, read by ExcuteOneStepForDetail: MOST_DETAIL runs one
     * micro-step per call, EACH_PHASE a whole phase, EACH_INSTRUCTION one instruction,
     * ALL_INSTRUCTION until the program ends and CERTAIN_ADDRESS until PR equals m_StepAddress
     * between instructions.
     */
    public final static int EACH_PHASE = 1;
    public final static int EACH_INSTRUCTION = 2;
    public final static int ALL_INSTRUCTION = 3;
    public final static int CERTAIN_ADDRESS = 4;
    
    
    //SimulationModes
    
    public final static int DETAILMODE = 2;
    public final static int SIMPLEMODE = 1;
    
    //Components of COMET
    public CPU      m_CPU = new CPU();
    public Display  m_Display = new Display();
    /**
     * One of the step-granularity constants above; backOneStep can change it from CERTAIN_ADDRESS
     * to EACH_INSTRUCTION.
     */
    public int      m_SimulationSteps;
    /**
     * Address of the memory cell to highlight, or -1 for none.
     */
    public short    m_MemoryHighlights;
    public int      m_SimulationMode;
    /**
     * 0 fetch, 1 decode, 2 address generation, 3 execution; -1 means the program ended normally or
     * on an unknown opcode, and every run loop stops on it.
     */
    int             m_CurrentPhase;
    /**
     * Micro-step inside the current phase; each phase method resets it to 0 when it moves to the
     * next phase, and an execution handler sets it to 10 to mark its last step.
     */
    int             m_CurrentStep;
    int             m_IntervalTime;
    /**
     * Target PR for CERTAIN_ADDRESS runs.
     */
    int             m_StepAddress;
    /**
     * CALL nesting depth: CALL raises it, RET lowers it, and a RET seen at depth 0 ends the
     * program.
     */
    int             m_CallInstructionNumber;
    /**
     * Mnemonic of the decoded instruction, set in decode step 1 and blanked at the start of each
     * fetch.
     */
    public String   m_CurrentCodeString;
    public String   m_CurrentPhaseString;
    /**
     * Address the memory view should show; set alongside m_MemoryHighlights whenever MAR drives
     * memory, and 0 when resetColor is given -1.
     */
    public short    m_ForcusAddress;
    /**
     * True once OpenIOFiles has run for the current run; reload clears it so the next step opens
     * the files again.
     */
    public boolean isExcuting = false;
    /**
     * When true, IN and OUT ignore the file streams even if file names are set, so with a name set
     * no file input or output happens.
     */
    public  boolean     isApplet = true;
    /**
     * Null or empty means IN asks the parent view; otherwise lines are read from this file when
     * not in applet mode.
     */
    public String    m_InputFileName = "";
    /**
     * Null or empty means OUT writes to m_Display; otherwise lines go to this file when not in
     * applet mode.
     */
    public  String   m_OutputFileName = "";
    /**
     * The four stream fields are non-null only between a successful OpenIOFiles and the next
     * CloseIOFiles.
     */
    private  FileReader    m_InputFile = null;
    private  BufferedReader m_BufferedReader = null;
    private FileWriter      m_OutputFile = null;
    private BufferedWriter  m_BufferedWriter = null;


    //RegisterColor
    public boolean colorOfPR;
    public boolean colorOfSP;
    /**
     * Highlight flags indexed by general register number 0 to 7; colorOfIR has one entry per
     * instruction word, and the decode and address-generation steps light colorOfDecoder entries 0
     * to 4.
     */
    public boolean []colorOfGR = new boolean[8];
    public boolean colorOfFR;
    public boolean []colorOfIR = new boolean[2];
    public boolean colorOfMAR;
    public boolean colorOfMDR;
    public boolean colorOfEADR;
    public boolean []colorOfDecoder = new boolean[8];
    public boolean colorOfAADR;
    public boolean colorOfALU;
    public boolean colorOfControler;
    //ArrowColor
    public boolean colorOfPRtoMAR;
    public boolean colorOfPRtoMDR;
    public boolean colorOfSPtoMAR;
    public boolean colorOfMARtoMM;
    public boolean colorOfMMtoMDR;
    public boolean colorOfAADRtoEADR;
    public boolean colorOfEADRtoMAR;
    public boolean colorOfEADRtoPR;
    public boolean colorOfEADRtoALU;
    public boolean colorOfEADRtoMDR;
    public boolean colorOfMDRtoALU;
    public boolean colorOfMDRtoPR;
    public boolean colorOfALUtoFR;
    /**
     * Index 0 is the path for the first instruction word into IR[0], index 1 for the second word
     * into IR[1].
     */
    public boolean []colorOfMDRtoIR = new boolean[2];
    public boolean []colorOfGRtoAADR = new boolean[8];
    public boolean []colorOfGRtoMAR = new boolean[8];
    public boolean []colorOfGRtoALU = new boolean[8];
    public boolean []colorOfGRtoALU2 = new boolean[8];
    public boolean []colorOfGRtoMDR = new boolean[8];
    public boolean []colorOfEADRtoGR = new boolean[8];
    public boolean []colorOfALUtoGR = new boolean[8];
    public boolean []colorOfMDRtoGR = new boolean[8];
    public boolean []colorOfIRtoDecoder = new boolean[2];
    public boolean colorOfDecToAADR1;
    public boolean colorOfDecToAADR2;
    /**
     * Unlike the other flags these are levels: decode sets the r1 and r2 lines to 1, address
     * generation raises the index line to 2, and execution step 0 sets it back to 0.
     */
    public int  [] colorOfDecToGR = new int[8];
    public int  [] colorOfDecToXR = new int[8];
    /**
     * Two decoder-to-controller lines, both lit in decode step 1 and cleared in address-generation
     * step 0.
     */
    public boolean []colorOfDecToCtrl = new boolean[2];

    //Timer
    boolean m_OnTimer;

    //SharePointMethods
    //リセットおよび、カラーリセットメソッド

    public CometSimulator(boolean applet){
        // The caller decides applet mode; true disables file-based IN and OUT.
        isApplet = applet;
    }
    
    /**
     * Prepares a fresh run without relinking; unlike reload it does not reset the CPU, PR or the
     * files, but it does force the step mode back to MOST_DETAIL.
     */
    void Initialize(){//初めて実行,詳細表示する時にはじめに行う
        // The stack grows downward: PUSH and CALL decrement SP before writing, so the first push
        // lands at theLastAddress.
        m_CPU.SP = (short)(theLastAddress+1);
        m_SimulationSteps = MOST_DETAIL;
        m_CurrentPhase = 0;
        m_StepAddress = 0;
        m_CurrentStep = 0;
        m_ForcusAddress = 0;
        m_MemoryHighlights = -1;
        m_CurrentPhaseString = "";
        m_CurrentCodeString = "";
        resetColorOfRegisters();
        m_CallInstructionNumber = 0;
        m_Display.reset();
        m_OnTimer = false;
        m_CountInstructions = 0;
        m_CountDetailSteps = 0;
        isExcuting = false;
    }
    
    /**
     * Relinks and restarts from theStartAddress, clearing phase, step, highlights, CALL depth,
     * display and both counters while keeping the chosen step mode; it closes the files and clears
     * isExcuting so the next step reopens them, which backOneStep relies on to replay from the
     * start.
     */
    public void reload(){//Linkまで含める
        Link();
        // PR and SP are assigned after initialize, so any values it leaves in them are overridden.
        m_CPU.initialize(loadMode);
        m_CPU.PR  = theStartAddress;
        m_CPU.SP = (short)(theLastAddress+1);
        m_CurrentPhase = 0;
        m_StepAddress = 0;
        m_CurrentStep = 0;
        m_ForcusAddress = 0;
        m_MemoryHighlights = -1;
        m_CurrentPhaseString = "";
        m_CurrentCodeString = "";
        resetColorOfRegisters();
        m_CallInstructionNumber = 0;
        m_Display.reset();
        m_CountInstructions = 0;
        m_CountDetailSteps = 0;
        isExcuting = false;
        CloseIOFiles();
    }

    /**
     * Phase -1 is set only by a RET at CALL depth 0 or by an unknown opcode.
     */
    public boolean isExcutionFinished(){
        if(m_CurrentPhase == -1) return true;
        else return false;
    }

    /**
     * Turns every register and arrow flag off; m_MemoryHighlights and the focus address are left
     * for the caller to set.
     */
    void resetColorOfRegisters(){//全てのカラーを消す
        colorOfEADR = colorOfMDR = colorOfMAR = colorOfFR = false;
        colorOfPR = colorOfSP =
        colorOfIR[1] = colorOfIR[0] = colorOfControler = colorOfAADR =
        colorOfALU = false;
        for(int i = 0;i < 8;i++){
            colorOfGR[i] = colorOfDecoder[i] =
                colorOfGRtoMAR[i] = colorOfGRtoAADR[i] =
                colorOfGRtoALU[i] = colorOfGRtoMDR[i] =
                
                colorOfMDRtoGR[i] = colorOfGRtoALU[i] =
                colorOfALUtoGR[i] = colorOfEADRtoGR [i] =
                colorOfALUtoGR[i] = colorOfGRtoALU2[i] = false;
            // The int-valued decoder line levels go back to 0, meaning off.
            colorOfDecToGR[i] = colorOfDecToXR[i] = 0;
            
            
            
        }//for
        colorOfAADRtoEADR = colorOfMMtoMDR = colorOfMARtoMM =
        colorOfPRtoMAR = colorOfMDRtoALU = 
        colorOfEADRtoALU = colorOfEADRtoPR = colorOfEADRtoMAR = 
        colorOfMDRtoIR[1] = colorOfMDRtoIR[0] = colorOfEADRtoMDR = 
        colorOfALUtoFR = colorOfIRtoDecoder[1] = colorOfIRtoDecoder[0] =
              colorOfDecToAADR1 = false;
        colorOfDecToCtrl[1] = colorOfDecToCtrl[0] = colorOfDecToAADR2 = 
            colorOfMDRtoPR = colorOfPRtoMDR = colorOfSPtoMAR = false;
        
    }

    /**
     * Clears all path highlights and marks address tPR in memory, used after multi-instruction
     * runs so only one cell stays highlighted.
     */
    void resetColor(short tPR){
        resetColorOfRegisters();
        m_MemoryHighlights = tPR;
        m_ForcusAddress = tPR;
        // -1 means no highlighted cell, and the view then focuses on address 0.
        if (tPR == -1) m_ForcusAddress = 0;
    }

    void OnSprojExcute(){
        ExcuteOneStepForDetail();
        // After running to an address, the mode drops to EACH_INSTRUCTION, so the next call steps
        // one instruction.
        if(m_SimulationSteps == CERTAIN_ADDRESS) m_SimulationSteps = EACH_INSTRUCTION;
    }
    
    /**
     * Dispatches one user step by m_SimulationSteps; the whole-instruction modes finish with
     * resetColor, so the per-micro-step highlights they leave behind are replaced by a single
     * memory highlight.
     */
    public void ExcuteOneStepForDetail(){
        // Files are opened on the first call of a run; reload closes them and clears isExcuting, so
        // the next run opens them again.
        if(!isExcuting){//ファイルが開かれていないとき
            isExcuting = true;
            OpenIOFiles();
        }
        // There is no step limit: the loop returns only once an instruction sets the phase to -1.
        if(m_SimulationSteps == ALL_INSTRUCTION){//最後まで実行
            while(m_CurrentPhase != -1) {
                //m_CurrentPhase = -1 で終了
                ExcuteOneInstruction();
            }
            resetColor((short)-1);
            return;
        }
        if(m_SimulationSteps == CERTAIN_ADDRESS){//ある地点の手前まで実行
            // PR is compared only between whole instructions, so a target holding the second word
            // of a two-word instruction is not matched (an instruction at 0x0010 moves PR to
            // 0x0012, skipping 0x0011) and the run then continues to the end.
            while(m_CPU.PR != m_StepAddress) {
                if(m_CurrentPhase == -1) break;
                //m_CurrentPhase = -1 で終了
                ExcuteOneInstruction();
            }
            resetColor(m_CPU.PR);
            return;
        }
        if(m_SimulationSteps == EACH_INSTRUCTION){//一命令ずつ
            if(m_CurrentPhase != -1){//m_CurrentPhase = -1 で終了
                // PR is saved before running because fetch advances it and jumps replace it, and
                // the highlight should mark the instruction just executed.
                short tPR = m_CPU.PR;
                ExcuteOneInstruction();
                resetColor(tPR);
            }
            return;
        }
        // MOST_DETAIL and EACH_PHASE reach this call; the phase methods do nothing for any other
        // mode.
        ExcuteOnePhase();
    }

    /**
     * Runs the current phase's method; phase -1 hits default and does nothing.
     */
    public void ExcuteOnePhase(){//詳細表示
        switch(m_CurrentPhase){
        case 0:
            FetchInstruction();
            break;
        case 1:
            DecodeInstruction();
            break;
        case 2:
            // An opcode whose getSize2 is above 1 has a second address word; one-word instructions
            // skip address generation entirely in this path.
            if(optable.getSize2((char)m_CPU.d_IR[0])> 1){
                AddressGenerate();
                break;
            }
            // Setting phase 3 before falling through keeps the phase and step consistent for
            // ExcuteInstruction, with m_CurrentStep still 0 from decode.
            m_CurrentPhase = 3;//飛ばす際に初期化しないと危害が及ぶ
            //そのまま実行サイクルへ
        case 3:
            ExcuteInstruction();
            break;
        default:
            break;
        }
    }
    
    /**
     * Finishes the current instruction from wherever it stands, even mid-phase; unlike
     * ExcuteOnePhase it runs address generation for one-word instructions too. Called with phase
     * -1 it runs no step but still counts one instruction, which is why callers check the phase
     * first.
     */
    public void ExcuteOneInstruction(){
        while(m_CurrentPhase == 0) OneFetchStep();
        while(m_CurrentPhase == 1) OneDecodeStep();
        while(m_CurrentPhase == 2) OneAGenerateStep();
        while(m_CurrentPhase == 3) OneExcutionStep();
        // Counts the instruction even when it ended the program; backOneStep replays against this
        // count.
        m_CountInstructions++;
    }
    
    
    /**
     * In MOST_DETAIL one micro-step is run and counted for backOneStep; in EACH_PHASE all steps to
     * the phase change run uncounted; other modes do nothing. DecodeInstruction and
     * AddressGenerate below follow the same pattern.
     */
    void    FetchInstruction(){//注釈が付くのは終わったあと
        if(m_SimulationSteps == MOST_DETAIL){
            OneFetchStep();
            m_CountDetailSteps++;
            return;
        }
        if(m_SimulationSteps == EACH_PHASE){
            while(m_CurrentPhase == 0)
                OneFetchStep();
            return;
        }
    }

    void    DecodeInstruction(){
        if(m_SimulationSteps == MOST_DETAIL){
            OneDecodeStep();
            m_CountDetailSteps++;
            return;
        }
        if(m_SimulationSteps == EACH_PHASE){
            while(m_CurrentPhase == 1)
                OneDecodeStep();
            return;
        }
    }

    void    AddressGenerate(){
        if(m_SimulationSteps == MOST_DETAIL){
            OneAGenerateStep();
            m_CountDetailSteps++;
            return;
        }
        if(m_SimulationSteps == EACH_PHASE){
            while(m_CurrentPhase == 2)
                OneAGenerateStep();
            return;
        }
    }


    /**
     * Returns early once finished so a call after program end neither runs nor counts a step.
     */
    void ExcuteInstruction(){
        if(m_CurrentPhase == -1) return;
        if(m_SimulationSteps == MOST_DETAIL) {
            OneExcutionStep();
            m_CountDetailSteps++;
            return;
        }
        
        if(m_SimulationSteps == EACH_PHASE) {
            while(m_CurrentPhase == 3)
                OneExcutionStep();
            return;
        }
        
    }




    // 1command -> 10step
    void OneFetchStep(){
        // Fetch takes four micro-steps per instruction word: PR to MAR, MAR to memory, memory to
        // MDR with PR incremented, MDR to IR; steps 0 to 3 load IR[0] and steps 4 to 7 load IR[1].
        switch (m_CurrentStep){
        case 0:
            m_CurrentCodeString = "          ";
            m_CurrentPhaseString = "命令取出サイクル";
            resetColorOfRegisters();
            m_MemoryHighlights = -1;
        // Step 0 clears the display and then falls into case 4, so it also moves PR to MAR.
        case 4:
            m_CPU.MAR = m_CPU.PR;//便宜上
            colorOfPR = colorOfPRtoMAR = true;
            // At step 4 the first word's MDR-to-IR highlight is still on and must be cleared; at
            // step 0 it was already cleared above.
            if(m_CurrentStep == 4) colorOfMDR = colorOfMDRtoIR[0] = colorOfIR[0] = false;
            colorOfMAR = true;
            break;
        case 1:
        case 5:
            colorOfPRtoMAR = colorOfPR  = false;
            colorOfMAR = colorOfMARtoMM = true;
            m_MemoryHighlights = m_ForcusAddress = m_CPU.MAR;
            break;
        case 2:
        case 6:
            m_CPU.MDR = memory.get(m_CPU.MAR);
            // PR advances once per word fetched, so after fetch it points past the instruction,
            // which CALL later pushes as the return address.
            m_CPU.PR++;
            colorOfPR =   colorOfMMtoMDR = colorOfMDR = true;
            break;
        case 3:
        case 7:
            colorOfMARtoMM = colorOfMAR = colorOfPR = false;
            m_MemoryHighlights = -1;
            colorOfMMtoMDR = false;
            
            
            
            // m_CurrentStep/4 is 0 at step 3 and 1 at step 7, choosing IR[0] or IR[1].
            m_CPU.IR[m_CurrentStep/4] = m_CPU.MDR;
            colorOfMDRtoIR[m_CurrentStep/4] = colorOfIR[m_CurrentStep/4] = true;
            
            break;
        default:
            break;
        }
        // Step 7 ends a two-word fetch; after step 3 the opcode byte IR[0]>>8 & 0xff (0x10 for
        // IR[0] = 0x1012) is checked, and a one-word opcode goes straight to decode with IR[1]
        // left as the previous instruction's.
        if (m_CurrentStep == 7){
            m_CurrentStep = 0;
            m_CurrentPhase = 1;
        }
        else if(m_CurrentStep == 3 && 
                optable.getSize2((char)(m_CPU.IR[0]>>8 & 0xff))==1){
            //もうおわり
            m_CurrentStep = 0;
            m_CurrentPhase = 1;
            }
        else
            m_CurrentStep++;
            
    }

    /**
     * Decode takes two micro-steps: step 0 splits the instruction words, step 1 lights the control
     * and register lines and sets the mnemonic.
     */
    void OneDecodeStep(){
        switch (m_CurrentStep){
        case 0:
            m_CurrentPhaseString = "命令解読サイクル    ";//減らすとバグ
            colorOfMDRtoIR[0] = colorOfMDR = colorOfMDRtoIR[1] = false;
            colorOfIR[0] =
                colorOfIR[1] = colorOfIRtoDecoder[0] =
                colorOfIRtoDecoder[1] = true;
            for(int i=0;i < 5;i++) colorOfDecoder[i] = true;
            // The short is sign-extended to int before >>>, and the mask removes those bits: IR[0]
            // = 0x8100 gives 0x81 (129); IR[0] = 0x1012 gives opcode 16, r1 1 and r2 2.
            m_CPU.d_IR[0] = (short)(m_CPU.IR[0]>>>8 & 0xff);//OP-Code
            m_CPU.d_IR[1] = (short)(m_CPU.IR[0]>>>4 & 0xf);//r1
            m_CPU.d_IR[2] = (short)(m_CPU.IR[0] & 0xf);//r2
            // d_IR[3] takes the second word unchanged as the address field.
            m_CPU.d_IR[3] = m_CPU.IR[1];
            break;
        case 1:
            
            colorOfIR[0] = colorOfIR[1] =
                colorOfIRtoDecoder[0] =
                colorOfIRtoDecoder[1] = 
                colorOfDecoder[3] = false;
            colorOfDecToCtrl[0] = true;//ContorolerはDecoder3をもらう
            // Opcodes 0, 129 and 240 (NOP, RET and SVC in the dispatch below) do not light the
            // register lines.
            if((m_CPU.d_IR[0] != 0) && (m_CPU.d_IR[0] != 129) &&
                    (m_CPU.d_IR[0] != 240)){
                colorOfDecToGR[m_CPU.d_IR[1]] = 1;
                if(m_CPU.d_IR[2] != 0)
                    colorOfDecToXR[m_CPU.d_IR[2]] = 1;
            }
            colorOfDecToCtrl[1] = colorOfControler = true;//Decoder4から２本
            //コントローラから各部をつなぐ
            //レジスタカラーは変わらず
            m_CurrentCodeString = optable.getOpCode((char)m_CPU.d_IR[0]);
            break;
        default:
            break;
        }
        if (m_CurrentStep == 1){
            m_CurrentStep = 0;
            m_CurrentPhase = 2;
        }
        else m_CurrentStep++;
    }

    /**
     * Two micro-steps: step 0 lights the decoder and index register, step 1 computes the effective
     * address into EADR.
     */
    void OneAGenerateStep(){
        switch (m_CurrentStep){
        case 0://アドレス生成
            m_CurrentPhaseString = "アドレス生成サイクル";
            colorOfDecToCtrl[0] = colorOfDecToCtrl[1] = false;//レジスタnのみ
            for(int i=0;i < 5;i++) colorOfDecoder[i] = false;
            colorOfDecoder[3] = colorOfDecoder[2] =
                colorOfDecToAADR1 = true;
            if(m_CPU.d_IR[2] != 0){
                colorOfDecToXR[m_CPU.d_IR[2]] = 2;
                colorOfGRtoAADR[m_CPU.d_IR[2]] =
                    colorOfGR[m_CPU.d_IR[2]] = true;
            }
            break;
        case 1:
            //Decoderからの遅延分１足しているため生成−＞Excutionの４サイクルはどっちにせよ必要
            colorOfAADR = colorOfAADRtoEADR =
                colorOfEADR = true;
            
            // r2 = 0 means no index register; otherwise the sum wraps to 16 bits, so address
            // 0x7FFF plus GR = 1 gives (short)0x8000, which is -32768.
            if(m_CPU.d_IR[2] == 0)
                m_CPU.EADR = m_CPU.d_IR[3];
            else
                m_CPU.EADR = (short)(m_CPU.d_IR[3] + m_CPU.GR[m_CPU.d_IR[2]]);
            break;
        default:
            break;
        }
        if (m_CurrentStep == 1){
            m_CurrentStep = 0;
            m_CurrentPhase = 3;
        }
        else m_CurrentStep++;
    }

    /**
     * Step 0 clears the address-generation highlights, then the opcode handler runs for the
     * current step; a handler marks its last step by setting m_CurrentStep to 10, and the
     * instruction then ends with phase 0 so the next call fetches.
     */
    void OneExcutionStep(){
        if(m_CurrentStep == 0){
            m_CurrentPhaseString = "命令実行サイクル      ";
            colorOfDecoder[3] = colorOfDecoder[2] =
                colorOfDecToAADR1 =
                colorOfAADR = colorOfAADRtoEADR =
                colorOfEADR = false;
            if(m_CPU.d_IR[2] == 0)
                colorOfDecToAADR2 = false;
            else{
                 colorOfDecToXR[m_CPU.d_IR[2]] = 0;
                 colorOfGRtoAADR[m_CPU.d_IR[2]] =
                     colorOfGR[m_CPU.d_IR[2]] = false;                
            }
        }
        if(m_CurrentStep == 1)
            colorOfPR = false;
        
        ExcutionStepSub();
        // Checked after the handler, so the step that sets 10 completes the instruction in the
        // same call; LD sets it at step 3, taking four calls. A handler that ends the program
        // leaves the step below 10, so it just increments while the phase stays -1.
        if (m_CurrentStep == 10){
            m_CurrentStep = 0;
            m_CurrentPhase = 0;
        }
        else m_CurrentStep++;
        
    }
    
    /**
     * Dispatch on the decoded opcode in decimal; the two register-register groups and the memory
     * groups have separate handlers.
     */
    void ExcutionStepSub(){
        //命令実行:ここでm_MemoryHighlightsを^-1にする
        switch(m_CPU.d_IR[0]){
        case 0: //NOP
            // NOP completes on its first execution step.
            m_CurrentStep = 10;break;
        case 16: //LD
            ExcutionLD();
            break;
        case 17://ST
            ExcutionST();
            break;
        case 18://LEA
            ExcutionLEA();
            break;
        case 20://LDGR
            ExcutionLDGR();
            break;
        case 32: case 33: case 34: case 35:
        case 48: case 49: case 50: //ADDA SUBA ADDL SUBL AND OR XOR
            ExcutionADDtoXOR();
            break;
        case 52: case 53: case 54:
        case 36: case 37: case 38: case 39: //ADDA SUBA ADDL SUBL AND OR XOR
            ExcutionADDtoXORGR();
            break;
        case 64: case 65: //CPA CPL
            ExcutionCP();
            break;
        case 68: case 69: //CPA CPL
            ExcutionCPGR();
            break;
        case 80: case 81: case 82: case 83: //SLA SRA SLL SRL
            ExcutionShift();
            break;
        case 97: case 98: case 99: case 100: case 101://JMI JNZ JZE JUMP JPZ 
        case 102://JOV
            ExcutionJMP();
            break;
        case 112: //PUSH
            ExcutionPUSH();
            break;
        case 113: //POP
            ExcutionPOP();
            break;
        case 128: //CALL
            ExcutionCALL();
            break;
        case 129: //RET
            // RET pops a return address only inside a CALL; at depth 0 it ends the whole run and
            // closes the files.
            if(m_CallInstructionNumber > 0) {
                ExcutionRET();break;
            }
            
            if(m_CallInstructionNumber == 0){
                m_CurrentPhaseString = "プログラム終了          ";
                m_MemoryHighlights = -1;//全消去
                m_CurrentPhase = -1;
                CloseIOFiles();
            }
            break;
            
        case 240: //SVC IN OUT
            // EADR selects the service: 1 is IN, 2 is OUT; any other value does nothing, and since
            // the step is not set to 10 the phase runs steps 0 to 10 before the next fetch.
            if(m_CPU.EADR == 1){//IN
                ExcutionIN();
                break;
            }
            if(m_CPU.EADR == 2){//OUT
                ExcutionOUT();
                break;
            }
            break;
        // Any opcode not listed ends the run with the abnormal-end label and closes the files.
        default:
            m_CurrentPhaseString = "異常終了                ";
            m_MemoryHighlights = -1;
            m_CurrentPhase = -1;
            CloseIOFiles();
            break;
        }

    }

    /**
     * Four steps: EADR to MAR, MAR addresses memory, memory word to MDR, MDR to GR[r1] with flags.
     */
    void ExcutionLD(){
        switch (m_CurrentStep){
        case 0:
            colorOfEADR =  colorOfEADRtoMAR =
                colorOfMAR = true;
            m_CPU.MAR =  m_CPU.EADR;
            break;
        case 1:
            colorOfEADR = colorOfEADRtoMAR = false;
            colorOfMARtoMM = true;
            m_MemoryHighlights = m_ForcusAddress = m_CPU.MAR;
            break;
        case 2:
            m_CPU.MDR = memory.get(m_CPU.MAR);
            colorOfMMtoMDR = colorOfMDR = true;
            break;
        case 3:
            colorOfMARtoMM= colorOfMMtoMDR = colorOfMAR = false;
            colorOfGR[m_CPU.d_IR[1]] = colorOfMDRtoALU = 
                colorOfALU = colorOfALUtoGR[m_CPU.d_IR[1]] = true;
            m_CPU.GR[m_CPU.d_IR[1]] = m_CPU.MDR;
            colorOfALUtoFR = colorOfFR = true;
            // FR bits as the jumps read them: 1 zero, 2 sign, 4 overflow; LD sets zero or sign and
            // always clears overflow.
            if(m_CPU.MDR == 0)
                m_CPU.FR = 1;
            else if (m_CPU.MDR < 0)
                m_CPU.FR = 2;
            else
                m_CPU.FR = 0;
            
            m_CurrentStep = 10;
            break;
        default:
            
            break;
        }
    }

    /**
     * The flags come from the source register GR[r2] before it is copied, which equals flagging
     * the copied value.
     */
    void ExcutionLDGR(){//AADRI登場しない
        switch (m_CurrentStep){
        case 0:
            colorOfGR[m_CPU.d_IR[2]] =  colorOfGRtoALU[m_CPU.d_IR[2]] =
                colorOfALU = colorOfALUtoFR = colorOfFR =true;
            if(m_CPU.GR[m_CPU.d_IR[2]] == 0)
                m_CPU.FR = 1;
            else if (m_CPU.GR[m_CPU.d_IR[2]] < 0)
                m_CPU.FR = 2;
            else
                m_CPU.FR = 0;
            break;
        case 1:
            colorOfGR[m_CPU.d_IR[2]] = colorOfGRtoALU[m_CPU.d_IR[2]]= false;
            colorOfALUtoGR[m_CPU.d_IR[1]] = colorOfGR[m_CPU.d_IR[1]] = true;
            m_CPU.GR[m_CPU.d_IR[1]] = m_CPU.GR[m_CPU.d_IR[2]];
            m_CurrentStep = 10;
            break;
        default:
            break;
        }
    }
    
    /**
     * Step 0 loads MAR with EADR and MDR with GR[r1], and step 2 writes MDR into memory at MAR via
     * memory.add.
     */
    void ExcutionST(){
        switch (m_CurrentStep){
        case 0:
            colorOfEADR =  colorOfEADRtoMAR =
                colorOfMAR = true;
            m_CPU.MAR =  m_CPU.EADR;
            // The register value is read here at step 0, before the memory write two steps later.
            m_CPU.MDR = m_CPU.GR[m_CPU.d_IR[1]];
            colorOfGR[m_CPU.d_IR[1]] =
                colorOfGRtoMDR[m_CPU.d_IR[1]] = colorOfMDR = true;
            colorOfDecoder[1] = true;
            break;
        case 1:
            colorOfEADR =  colorOfEADRtoMAR =
                colorOfGR[m_CPU.d_IR[1]] = colorOfGRtoMDR[m_CPU.d_IR[1]] =
                false;
            colorOfMARtoMM = true;
            m_MemoryHighlights = m_ForcusAddress = m_CPU.MAR;
            break;
        case 2:
            colorOfMMtoMDR = true;
            memory.add(m_CPU.MAR, m_CPU.MDR);
            m_CurrentStep = 10;
            break;
        default:
            break;
        }
    }

    /**
     * A single step that puts the effective address itself in GR[r1]; FR is not changed here.
     */
    void ExcutionLEA(){
        switch (m_CurrentStep){
        case 0:
            colorOfEADR = colorOfGR[m_CPU.d_IR[1]] = colorOfEADRtoGR[m_CPU.d_IR[1]] =true;
            colorOfDecoder[1] = true;
            m_CPU.GR[m_CPU.d_IR[1]] = m_CPU.EADR;
            m_CurrentStep = 10;
            break;
        default:
            break;
        }
    }

    /**
     * Memory-operand ALU group (opcodes 32 to 35 and 48 to 50): three steps bring the operand into
     * MDR, step 4 computes, stores the result in GR[r1] and sets FR.
     */
    void ExcutionADDtoXOR(){
        switch (m_CurrentStep){
        case 0:
            colorOfEADR =  colorOfEADRtoMAR =
                colorOfMAR = true;
            m_CPU.MAR =  m_CPU.EADR;
            break;
        case 1:
            colorOfEADR = colorOfEADRtoMAR = false;
            colorOfMARtoMM = true;
            m_MemoryHighlights = m_ForcusAddress = m_CPU.MAR;
            break;
        case 2:
            m_CPU.MDR = memory.get(m_CPU.MAR);
            colorOfMMtoMDR = colorOfMDR = true;
            break;
        case 3:
            colorOfMARtoMM= colorOfMMtoMDR= colorOfMAR = false;
            m_MemoryHighlights = -1;
            colorOfMDRtoALU= colorOfGRtoALU[m_CPU.d_IR[1]] = 
                colorOfGR[m_CPU.d_IR[1]] = colorOfDecoder[2] = true;
            
            break;
        case 4:
            //ALU
            colorOfMDRtoALU= colorOfGRtoALU[m_CPU.d_IR[1]] = colorOfMDR =false;
            colorOfALU = colorOfFR = colorOfALUtoFR = 
                colorOfALUtoGR[m_CPU.d_IR[1]] = true;
            int y;
            // y keeps the old GR[r1] as an unsigned 0 to 0xFFFF value because the register is
            // overwritten before the overflow checks.
            y = m_CPU.GR[m_CPU.d_IR[1]];y &= 0xffff;//refresh
            switch(m_CPU.d_IR[0]){
            // Compound assignment on a short wraps to 16 bits, so the flags are derived from the
            // 16-bit result.
            case 32: m_CPU.GR[m_CPU.d_IR[1]] +=  m_CPU.MDR;//Arithmetic
                break;
            case 33: m_CPU.GR[m_CPU.d_IR[1]] -=  m_CPU.MDR;//Arithmetic
                break;
            case 34: m_CPU.GR[m_CPU.d_IR[1]] += m_CPU.MDR;//LgArithmetic
                break;
            case 35: m_CPU.GR[m_CPU.d_IR[1]] -= m_CPU.MDR;//LgArithmetic
                break;
            case 48: m_CPU.GR[m_CPU.d_IR[1]] &= m_CPU.MDR;//ＭＤＲ＝ｘｙだからＭＤＲの方が安全
                break;
            case 49: m_CPU.GR[m_CPU.d_IR[1]] |= m_CPU.MDR;
                break;
            case 50: m_CPU.GR[m_CPU.d_IR[1]] ^= m_CPU.MDR;
                break;
            default:
                break;
            }

            switch(m_CPU.d_IR[0]){
            case 32:
                // Overflow when both operands share a sign and the result differs: 0x7FFF + 0x0001
                // gives 0x8000, so FR becomes 4, then 6 after the sign bit is added below.
                if(((y & 0x8000) == 0x8000 && (m_CPU.MDR & 0x8000) == 0x8000 && (m_CPU.GR[m_CPU.d_IR[1]]& 0x8000) != 0x8000) ||
                   ((y & 0x8000) != 0x8000 && (m_CPU.MDR & 0x8000) != 0x8000 && (m_CPU.GR[m_CPU.d_IR[1]]& 0x8000) == 0x8000)
                   ) m_CPU.FR = 4;//OF
                else m_CPU.FR = 0;
                //ADDA
                break;
            case 33:
                // Overflow when the operand signs differ and the result's sign differs from the
                // old value: 0x8000 - 0x0001 gives 0x7FFF, so FR becomes 4.
                if(((y & 0x8000) == 0x8000 && (m_CPU.MDR & 0x8000) != 0x8000 && (m_CPU.GR[m_CPU.d_IR[1]]& 0x8000) != 0x8000) ||
                   ((y & 0x8000) != 0x8000 && (m_CPU.MDR & 0x8000) == 0x8000 && (m_CPU.GR[m_CPU.d_IR[1]]& 0x8000) == 0x8000)
                   ) m_CPU.FR = 4;//OF
                else m_CPU.FR = 0;
                //SUBA
                break;
            case 34:
                int mdr;
                // The MDR operand is also taken as unsigned so the carry test is a plain int
                // comparison.
                mdr = m_CPU.MDR;mdr &= 0xffff;
                if(y + mdr > 0xffff)m_CPU.FR = 4;//OF
                else m_CPU.FR = 0;
                //ADDL
                break;
            case 35:
                mdr = m_CPU.MDR;mdr &= 0xffff;
                // Borrow when the unsigned minuend is smaller: 0 - 1 sets FR to 4, with the result
                // 0xFFFF adding the sign bit for FR 6.
                if(y < mdr)m_CPU.FR = 4;//OF
                else m_CPU.FR = 0; 
                //SUBL
                break;
            default:
                m_CPU.FR = 0;//AND OR XOR
                break;
            }
            // Sign and zero bits are added to the overflow bit: 0xFFFF + 1 as a logical add gives
            // result 0 and FR = 4 + 1 = 5.
            if((m_CPU.GR[m_CPU.d_IR[1]]& 0x8000) == 0x8000)m_CPU.FR += 2;//SF
            if(m_CPU.GR[m_CPU.d_IR[1]] == 0)m_CPU.FR++;//ZF
            m_CurrentStep = 10;
            break;
        default:
            break;
        }
    }

    /**
     * Register-register ALU group (opcodes 36 to 39 and 52 to 54): two steps light GR[r1] and
     * GR[r2], step 2 computes with the same overflow, sign and zero rules as the memory form.
     */
    void ExcutionADDtoXORGR(){
        switch (m_CurrentStep){
        case 0:
            colorOfGRtoALU[m_CPU.d_IR[1]] =
                colorOfGR[m_CPU.d_IR[1]] = colorOfDecoder[1] = true;
            break;
        case 1:
            colorOfGRtoALU[m_CPU.d_IR[1]] = colorOfDecoder[1] = false;
            colorOfGRtoALU2[m_CPU.d_IR[2]] = colorOfDecoder[2] =
                colorOfGR[m_CPU.d_IR[2]] = true;
            break;
        case 2:
            colorOfGRtoALU2[m_CPU.d_IR[2]] = false;
            colorOfDecoder[1] =  true;
            colorOfDecoder[2] = false;
            colorOfALU = colorOfFR = colorOfALUtoFR = 
                colorOfALUtoGR[m_CPU.d_IR[1]] = true;
            int x,y;
            // Both operands are captured as unsigned before the write, so when r1 equals r2 the
            // checks still see the old value twice.
            x = m_CPU.GR[m_CPU.d_IR[2]];x &= 0xffff;
            y = m_CPU.GR[m_CPU.d_IR[1]];y &= 0xffff;//refresh
            switch(m_CPU.d_IR[0]){
            case 36: m_CPU.GR[m_CPU.d_IR[1]] +=  m_CPU.GR[m_CPU.d_IR[2]];//Arithmetic
                break;
            case 37: m_CPU.GR[m_CPU.d_IR[1]] -=  m_CPU.GR[m_CPU.d_IR[2]];//Arithmetic
                break;
            case 38: m_CPU.GR[m_CPU.d_IR[1]] += m_CPU.GR[m_CPU.d_IR[2]];//LgArithmetic
                break;
            case 39: m_CPU.GR[m_CPU.d_IR[1]] -= m_CPU.GR[m_CPU.d_IR[2]];//LgArithmetic
                break;
            case 52: m_CPU.GR[m_CPU.d_IR[1]] &= m_CPU.GR[m_CPU.d_IR[2]];
                break;
            case 53: m_CPU.GR[m_CPU.d_IR[1]] |= m_CPU.GR[m_CPU.d_IR[2]];
                break;
            case 54: m_CPU.GR[m_CPU.d_IR[1]] ^= m_CPU.GR[m_CPU.d_IR[2]];
                break;
            default:
                break;
            }

            switch(m_CPU.d_IR[0]){
            case 36:
                if(((y & 0x8000) == 0x8000 && (x & 0x8000) == 0x8000 && (m_CPU.GR[m_CPU.d_IR[1]]& 0x8000) != 0x8000) ||
                   ((y & 0x8000) != 0x8000 && (x & 0x8000) != 0x8000 && (m_CPU.GR[m_CPU.d_IR[1]]& 0x8000) == 0x8000)
                   ) m_CPU.FR = 4;//OF
                else m_CPU.FR = 0;
                //ADDA
                break;
            case 37:
                if(((y & 0x8000) == 0x8000 && (x & 0x8000) != 0x8000 && (m_CPU.GR[m_CPU.d_IR[1]]& 0x8000) != 0x8000) ||
                   ((y & 0x8000) != 0x8000 && (x & 0x8000) == 0x8000 && (m_CPU.GR[m_CPU.d_IR[1]]& 0x8000) == 0x8000)
                   ) m_CPU.FR = 4;//OF
                else m_CPU.FR = 0;
                //SUBA
                break;
            case 38:
                if(y + x > 0xffff)m_CPU.FR = 4;//OF
                else m_CPU.FR = 0;
                //ADDL
                break;
            case 39:
                if(y < x)m_CPU.FR = 4;//OF
                else m_CPU.FR = 0; 
                //SUBL
                break;
            default:
                m_CPU.FR = 0;//AND OR XOR
                break;
            }
            if((m_CPU.GR[m_CPU.d_IR[1]]& 0x8000) == 0x8000)m_CPU.FR += 2;//SF
            if(m_CPU.GR[m_CPU.d_IR[1]] == 0)m_CPU.FR++;//ZF
            m_CurrentStep = 10;
            break;
        default:
            break;
        }
    }

    /**
     * Memory-operand compare: only FR changes, with 2 when GR[r1] is below the operand, 1 when
     * equal and the overflow bit cleared.
     */
    void ExcutionCP(){
        switch (m_CurrentStep){
        case 0:
            colorOfEADR =  colorOfEADRtoMAR =
                colorOfMAR = true;
            m_CPU.MAR =  m_CPU.EADR;
            break;
        case 1:
            colorOfEADR = colorOfEADRtoMAR = false;
            colorOfMARtoMM = true;
            m_MemoryHighlights = m_ForcusAddress = m_CPU.MAR;
            break;
        case 2:
            m_CPU.MDR = memory.get(m_CPU.MAR);
            colorOfMMtoMDR = colorOfMDR = true;
            break;
        case 3:
            colorOfMARtoMM= colorOfMMtoMDR= colorOfMAR = false;
            m_MemoryHighlights = -1;
            colorOfMDRtoALU= colorOfGRtoALU[m_CPU.d_IR[1]] = 
                colorOfGR[m_CPU.d_IR[1]] = colorOfDecoder[1] = true;
            break;
        case 4:
            colorOfMDRtoALU= colorOfGRtoALU[m_CPU.d_IR[1]] = colorOfMDR =false;
            colorOfALU = colorOfFR = colorOfALUtoFR = true;
            switch(m_CPU.d_IR[0]){
            case 64: //CPA
                // CPA compares as signed shorts.
                if(m_CPU.GR[m_CPU.d_IR[1]] < m_CPU.MDR)m_CPU.FR = 2;//SF
                else m_CPU.FR = 0;
                if(m_CPU.GR[m_CPU.d_IR[1]] == m_CPU.MDR)m_CPU.FR++;//ZF
                break;
            case 65: //CPL
                // CPL is an unsigned compare: GR = 0x0001 and MDR = 0xFFFF sets FR 2, while CPA on
                // the same values gives 0 because -1 is below 1.
                if(unsignedCompareBigger(m_CPU.MDR,m_CPU.GR[m_CPU.d_IR[1]]))m_CPU.FR = 2;//SF
                else m_CPU.FR = 0;
                if(m_CPU.GR[m_CPU.d_IR[1]] == m_CPU.MDR)m_CPU.FR++;//ZF
                break;
            default:
                break;
            }
            m_CurrentStep = 10;
            break;
        default:
            break;
        }
    }

    /**
     * Register form of the compare, with GR[r2] as the second operand and the same flag rules.
     */
    void ExcutionCPGR(){
        switch (m_CurrentStep){
        case 0:
            colorOfGRtoALU[m_CPU.d_IR[1]] =
                colorOfGR[m_CPU.d_IR[1]] = colorOfDecoder[1] = true;
            break;
        case 1:
            colorOfGRtoALU[m_CPU.d_IR[1]] = colorOfDecoder[1] = false;
            colorOfGRtoALU2[m_CPU.d_IR[2]] = colorOfDecoder[2] =
                colorOfGR[m_CPU.d_IR[2]] = true;
            break;
        case 2:
            colorOfGRtoALU2[m_CPU.d_IR[2]] = false;
            colorOfDecoder[1] =  true;
            colorOfDecoder[2] = false;
            colorOfALU = colorOfFR = colorOfALUtoFR = true;
            switch(m_CPU.d_IR[0]){
            case 68: //CPA
                if(m_CPU.GR[m_CPU.d_IR[1]] < m_CPU.GR[m_CPU.d_IR[2]])m_CPU.FR = 2;//SF
                else m_CPU.FR = 0;
                if(m_CPU.GR[m_CPU.d_IR[1]] == m_CPU.GR[m_CPU.d_IR[2]])m_CPU.FR++;//ZF
                break;
            case 69: //CPL
                if(unsignedCompareBigger(m_CPU.GR[m_CPU.d_IR[2]],m_CPU.GR[m_CPU.d_IR[1]]))m_CPU.FR = 2;//SF
                else m_CPU.FR = 0;
                if(m_CPU.GR[m_CPU.d_IR[1]] == m_CPU.GR[m_CPU.d_IR[2]])m_CPU.FR++;//ZF
                break;
            default:
                break;
            }
            m_CurrentStep = 10;
            break;
        default:
            break;
        }
    }

    /**
     * Jumps finish in one step; a jump not taken leaves PR where fetch left it, just past the
     * instruction.
     */
    void ExcutionJMP(){
        switch (m_CurrentStep){
        case 0:
            //フラグチェックはStep0
            switch(m_CPU.d_IR[0]){
            case 97:
                // Conditions test FR bits: 97 needs sign, 98 zero clear, 99 zero set, 100 is
                // unconditional, 101 needs sign and zero both clear, 102 needs overflow.
                if((m_CPU.FR & 0x2) == 0x2) ExcutionJMPSub();
                break;
            case 98:
                if((m_CPU.FR & 0x1) != 0x1) ExcutionJMPSub();
                break;
            case 99:
                if((m_CPU.FR & 0x1) == 0x1) ExcutionJMPSub();
                break;
            case 100://JUMP
                ExcutionJMPSub();
                break;
            case 101:
                if((m_CPU.FR & 0x3) == 0x0) ExcutionJMPSub();
                break;
            case 102:
                if((m_CPU.FR & 0x4) == 0x4)ExcutionJMPSub();
                break;
            default:
                break;
            }
            m_CurrentStep = 10;
            break;
        default:
            break;
        }
    }

    /**
     * Shared by every taken jump: PR takes the effective address.
     */
    void ExcutionJMPSub(){
        colorOfEADR = colorOfEADRtoPR =
            colorOfPR = true;
        m_CPU.PR = m_CPU.EADR;
    }

    /**
     * The effective address is the shift count; step 1 shifts GR[r1], putting the last bit shifted
     * out in the overflow bit of FR, then adds sign and zero.
     */
    void ExcutionShift(){
        switch (m_CurrentStep){
        case 0:
            colorOfEADR  = colorOfEADRtoALU =
                colorOfGRtoALU[m_CPU.d_IR[1]] = 
                colorOfGR[m_CPU.d_IR[1]] = colorOfDecoder[1] = true;
            break;
        case 1:
            colorOfEADR = colorOfEADRtoALU =
                colorOfGRtoALU[m_CPU.d_IR[1]] = 
                false;//RgistorFileに直接　結線する
            colorOfALU = colorOfFR = colorOfALUtoFR = 
                colorOfALUtoGR[m_CPU.d_IR[1]] = true;
            short y;
            switch(m_CPU.d_IR[0]){
            case 80: //SLA
                // Shifting count-1 places first shows the last bit to leave the 15 value bits at
                // bit 14: GR = 0x4001 by 1 sets FR 4, then gives 0x8002 whose sign is restored to
                // 0, so the result is 0x0002.
                if(m_CPU.EADR > 0) {
                    y = m_CPU.GR[m_CPU.d_IR[1]];
                    
                    y <<= m_CPU.EADR - 1;
                    if((y & 0x4000) == 0x4000) m_CPU.FR = 4;
                    else m_CPU.FR = 0;
                    y <<= 1;
                    // SLA keeps the original sign bit whatever the shift moved into bit 15.
                    if(m_CPU.GR[m_CPU.d_IR[1]] >= 0) y &= 0x7fff;
                    else y |= 0x8000;
                    m_CPU.GR[m_CPU.d_IR[1]] = y;
                }
                else
                    m_CPU.FR = 0;                    
                break;
            case 81: //SRA
                if(m_CPU.EADR > 0) {
                    // >> on the sign-extended value keeps the sign; bit 0 after count-1 shifts is
                    // the last bit out, so GR = 3 by 1 sets FR 4 and gives 1.
                    m_CPU.GR[m_CPU.d_IR[1]] = (short)(m_CPU.GR[m_CPU.d_IR[1]] >> (m_CPU.EADR - 1));
                    if((m_CPU.GR[m_CPU.d_IR[1]] & 1) == 1) m_CPU.FR = 4;
                    else m_CPU.FR = 0;
                    
                    m_CPU.GR[m_CPU.d_IR[1]] = (short)(m_CPU.GR[m_CPU.d_IR[1]] >> 1);
                }
                else
                    m_CPU.FR = 0;                    
                break;
            case 82: //SLL
                if(m_CPU.EADR > 0) {
                    //中間フラグ
                    m_CPU.GR[m_CPU.d_IR[1]] <<= m_CPU.EADR - 1;
                    if((m_CPU.GR[m_CPU.d_IR[1]] & 0x8000) == 0x8000) m_CPU.FR = 4;
                    else m_CPU.FR = 0;
                    m_CPU.GR[m_CPU.d_IR[1]] <<= 1;
                }
                else
                    m_CPU.FR = 0;                    
                break;
            case 83: //SRL
                // A count of 0 or less only clears FR; the register is unchanged, though sign and
                // zero are still set below.
                if(m_CPU.EADR > 0) {
                    m_CPU.GR[m_CPU.d_IR[1]] >>= m_CPU.EADR - 1;
                    if((m_CPU.GR[m_CPU.d_IR[1]] & 1) == 1) m_CPU.FR = 4;
                    else m_CPU.FR = 0;
                    m_CPU.GR[m_CPU.d_IR[1]] >>= 1;
                    //↑＞＞のせいだからSRLだけでいい
                    int msk = 0xffff;
                    // >>= on a short is arithmetic and copies the sign, so the top count bits are
                    // masked off: 0x8000 by 1 becomes 0xC000, masked with 0x7FFF to 0x4000.
                    msk >>= m_CPU.EADR;
                    m_CPU.GR[m_CPU.d_IR[1]] &= msk;
                    
                }
                else
                    m_CPU.FR = 0;                    
                break;
            default:
                break;
            }
            // Sign and zero come from the final register for all four shifts.
            if((m_CPU.GR[m_CPU.d_IR[1]]& 0x8000) == 0x8000)m_CPU.FR += 2;//SF
            if(m_CPU.GR[m_CPU.d_IR[1]] == 0)m_CPU.FR++;//ZF
            m_CurrentStep = 10;
            break;
        default:
            break;
        }
    }

    /**
     * Pushes the effective address itself, not a memory word: SP is decremented first, so SP =
     * 0x0100 and EADR = 5 give memory[0x00FF] = 5 with SP 0x00FF.
     */
    void ExcutionPUSH(){
        switch (m_CurrentStep){
        case 0:
            colorOfSP = true;
            m_CPU.SP--;
            break;
        case 1:
            
            
            colorOfSPtoMAR = colorOfEADR =
            colorOfEADRtoMDR = colorOfMDR = true;//と同時にEADRからMDRへ//間にあるらしいALUは気にしない
            // MDR and MAR are loaded in the same step, mirroring the simultaneous transfers shown.
            m_CPU.MDR = m_CPU.EADR;
            colorOfMAR = true;
            m_CPU.MAR = m_CPU.SP;
            break;
        case 2:
            colorOfSP = colorOfSPtoMAR =
                colorOfEADR =
                colorOfEADRtoMDR = colorOfSPtoMAR = false;
            colorOfMARtoMM = true;
            m_MemoryHighlights = m_ForcusAddress= m_CPU.MAR;
            break;
        case 3:
            colorOfSP = false;
            colorOfMMtoMDR = true;
            memory.add(m_CPU.MAR, m_CPU.MDR);
            m_CurrentStep = 10;
            break;
        default:
            break;
        }
    }

    /**
     * Reverse of PUSH: reads the word at SP, then increments SP, and loads it into GR[r1] without
     * changing FR.
     */
    void ExcutionPOP(){
        switch (m_CurrentStep){
        case 0:
            colorOfSP = colorOfSPtoMAR =
            colorOfMAR = true;
            m_CPU.MAR = m_CPU.SP;
            break;
        case 1:
            colorOfSPtoMAR = false;
            colorOfMARtoMM = true;
            m_MemoryHighlights = m_ForcusAddress= m_CPU.MAR;
            // MAR already holds the old SP, so incrementing here does not move the read.
            m_CPU.SP++;
            break;
        case 2:
            colorOfSP = false;
            colorOfMMtoMDR = true;
            m_CPU.MDR = memory.get(m_CPU.MAR);
            colorOfMDR = true;
            break;
        case 3:
            colorOfMARtoMM = colorOfMMtoMDR =
                colorOfMAR = false;
            colorOfGR[m_CPU.d_IR[1]] =
                colorOfMDRtoGR[m_CPU.d_IR[1]] = colorOfDecoder[1] = true;
            
            m_CPU.GR[m_CPU.d_IR[1]] = m_CPU.MDR;
            m_CurrentStep = 10;
            break;
        default:
            break;
        }
    }

    /**
     * Pushes PR, which fetch left pointing past the CALL, then jumps to the effective address and
     * raises the CALL depth.
     */
    void ExcutionCALL(){
        switch (m_CurrentStep){
        case 0:
            colorOfSP = true;
            m_CPU.SP--;
            break;
        case 1:
            colorOfSPtoMAR = 
            colorOfMAR = true;
            m_CPU.MAR = m_CPU.SP;
            break;
        case 2:
            colorOfSP = false;
            colorOfSPtoMAR = false;
            colorOfMARtoMM = true;
            m_MemoryHighlights = m_ForcusAddress= m_CPU.MAR;
            colorOfPRtoMDR = colorOfPR = colorOfMDR = true;
            // PR still holds the return address here; it is replaced by EADR only in step 4.
            m_CPU.MDR = m_CPU.PR;
            break;
        case 3:
            colorOfPRtoMDR = colorOfPR = false;
            colorOfMMtoMDR = true;
            memory.add(m_CPU.MAR, m_CPU.MDR);
            break;
        case 4:
            colorOfMMtoMDR = colorOfMDR = colorOfMAR =
                colorOfMARtoMM = false;
            colorOfEADR = colorOfEADRtoPR = colorOfPR = true;
            m_CPU.PR = m_CPU.EADR;
            m_CurrentStep = 10;
            // Counted so that RET at depth 0 can be treated as the program's end.
            m_CallInstructionNumber++;
            break;
        default:
            break;
        }
    }

    /**
     * Pops the return address pushed by CALL into PR, restoring SP, and lowers the CALL depth.
     */
    void ExcutionRET(){
        switch (m_CurrentStep){
        case 0:
            colorOfSP = colorOfSPtoMAR =
            colorOfMAR = true;
            m_CPU.MAR = m_CPU.SP;
            break;
        case 1:
            colorOfSPtoMAR = false;
            colorOfMARtoMM = true;
            m_MemoryHighlights = m_ForcusAddress= m_CPU.MAR;
            m_CPU.SP++;
            break;
        case 2:
            colorOfSP = false;
            colorOfMMtoMDR = colorOfMDR = true;
            m_CPU.MDR = memory.get(m_CPU.MAR);
            break;
        case 3:
            colorOfMARtoMM = colorOfMMtoMDR =
                colorOfMAR = false;
            colorOfPR = 
                colorOfMDRtoPR = true;
            
            m_CPU.PR = m_CPU.MDR;
            m_CurrentStep = 10;
            m_CallInstructionNumber--;
            break;
        default:
            break;
        }
    }

    /**
     * GR[2] addresses the length word and GR[1] the first character, one character per memory
     * word; the whole service completes in one step.
     */
    void ExcutionOUT(){
        int lg,add;
        
        // The length is read from memory at the address in GR[2], not taken from GR[2] itself.
        lg = memory.get(m_CPU.GR[2]);
        m_CurrentStep = 10;
        // A length below 1 produces no output at all, not even an empty line.
        if(lg < 1) return;
        add = m_CPU.GR[1];
        String str = "";
        char c;
        for(int i = 0;i < lg;i++){
            c = (char)memory.get(add++);
            // char is unsigned, so c < 1 means 0; negative words cast to large chars, and both
            // those and 0 print as spaces.
            if(c < 1 || c > 223) c = ' ';
            str += c;
        }
        // A write to a named file happens only outside applet mode with an open writer; otherwise
        // the line is dropped.
        if(m_OutputFileName == null || m_OutputFileName.equals("")){
            m_Display.output(str);
        }else if(!isApplet && m_BufferedWriter != null){
            try{
                m_BufferedWriter.write(str);
                m_BufferedWriter.newLine();
            }catch(IOException e){
                e.printStackTrace();
            }
        }               
    }

    /**
     * Each stream is opened only if not already open and its name is non-empty; a failed open
     * prints the trace and leaves the fields null, which IN and OUT then treat as no file.
     */
    void OpenIOFiles(){
        if(m_InputFile == null && 
           m_InputFileName != null && !m_InputFileName.equals("")){
            try{
                m_InputFile = new FileReader(m_InputFileName);
                m_BufferedReader = new BufferedReader(m_InputFile);
            }catch(FileNotFoundException e){
                e.printStackTrace();
            }
        }
        if(m_OutputFile == null && 
           m_OutputFileName != null && !m_OutputFileName.equals("")){
            try{
                // FileWriter without append truncates the file, so each run or replay starts the
                // output afresh.
                m_OutputFile = new FileWriter(m_OutputFileName);
                m_BufferedWriter = new BufferedWriter(m_OutputFile);
            }catch(IOException e){
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Closes the buffered wrapper before the underlying stream and nulls each field even if close
     * fails, so OpenIOFiles can reopen on the next run; closing the BufferedWriter flushes pending
     * lines.
     */
    void CloseIOFiles(){
        if(m_BufferedReader != null){
            try{
                m_BufferedReader.close();
            }catch(IOException e){
                e.printStackTrace();
            }
            m_BufferedReader = null;
        }
        if(m_InputFile != null){
            try{
                m_InputFile.close();
            }catch(IOException e){
                e.printStackTrace();
            }
            m_InputFile = null;
        }
        if(m_BufferedWriter != null){
            try{
                m_BufferedWriter.close();
            }catch(IOException e){
                e.printStackTrace();
            }
            m_BufferedWriter = null;
        }
        if(m_OutputFile != null){
            try{
                m_OutputFile.close();
            }catch(IOException e){
                e.printStackTrace();
            }
            m_OutputFile = null;
        }
    }

    /**
     * Reads one line, stores each character as a word from the address in GR[1], and writes the
     * length to the address in GR[2]; input "AB" with GR1 = 0x200 and GR2 = 0x300 stores 0x41 and
     * 0x42 at 0x200 and 0x201 and 2 at 0x300.
     */
    void ExcutionIN(){
        short lgAdd = m_CPU.GR[2];
        int lg,add;
        char c;
        // Set first so every path completes the instruction in one step.
        m_CurrentStep = 10;
        lg = -1;//入力なし
        String s = "";
        // With no input file name the parent view supplies the line; during a backOneStep replay
        // it is asked again for each IN.
        if(m_InputFileName == null || m_InputFileName.equals("")){
            s = ((SimulatorView)parent).doInput(); //<--- 親のメソッド呼び出し
            lg = s.length();
        }else if(!isApplet && m_BufferedReader != null){
            try{
                s = m_BufferedReader.readLine();
            }catch(IOException e){
                e.printStackTrace();
            }
            if(s == null) lg = -1;
            else lg = s.length();
        }
        // Input longer than 256 characters is cut to its first 256.
        if(lg > 256){
            s = s.substring(0,256);
            lg = 256;
        }
        if(lg > 0){
            add = m_CPU.GR[1];
            for(int i = 0;i < lg;i++){
                c = s.charAt(i);
                memory.add(add++, (short)c);
            }
        }
        // The length is always written, as -1 for no input (end of file included) and 0 for an
        // empty line, with no characters stored in either case.
        memory.add(lgAdd, (short)lg);
    }
    
    void ExcutionSVC(){
        m_CPU.SP--;             //IN OUTの時にのみ使う
        memory.add(m_CPU.SP, m_CPU.GR[0]);
        m_CPU.SP--;
        m_CPU.SP--;
        memory.add(m_CPU.SP, m_CPU.PR);
        m_CPU.PR = memory.get(6);//OSに飛ぶ（ＯＳはマシンコード
        m_CurrentStep = 10;
        
    }

    /**
     * Unsigned 16-bit x > y: a negative short has the top bit set and so is the larger unsigned
     * value, as with -1 (0xFFFF) against 1; with equal signs the signed order matches, for example
     * -2 (0xFFFE) over -3 (0xFFFD).
     */
    boolean unsignedCompareBigger(short x,short y){
        if(x < 0 && y >= 0) return true;
        if(x >= 0 && y <0) return false;
        if(x > y) return true;
        return false;
    }

    
    /**
     * Must be given a SimulatorView before an IN runs without an input file name.
     */
    public void setParent(Object p){
        parent = p;
    }
    
    /**
     * Steps back by reloading and replaying up to one fewer counted step: after 5 instructions in
     * EACH_INSTRUCTION it reloads and runs 4. In EACH_PHASE and ALL_INSTRUCTION step stays 1,
     * drops to 0, and the program is only reloaded.
     */
    public void backOneStep(){//今から一つ前に呼ばれたとき
        int step = 1;

        // CERTAIN_ADDRESS is stepped back as EACH_INSTRUCTION.
        if(m_SimulationSteps == CERTAIN_ADDRESS){
            // The change stays after return, so later steps go one instruction at a time.
            m_SimulationSteps = EACH_INSTRUCTION;
        }

        // Each mode replays against its own counter; MOST_DETAIL counts only steps run in
        // MOST_DETAIL.
        if(m_SimulationSteps == EACH_INSTRUCTION){
            step = m_CountInstructions;
        }else if(m_SimulationSteps == MOST_DETAIL){
            step = m_CountDetailSteps;
        }
        // The counters are read before this call because reload zeroes them.
        reload();
        // With a count of 0 the target becomes -1 and nothing is replayed.
        step--;
        if(m_SimulationSteps == EACH_INSTRUCTION){
            while(m_CountInstructions < step){
                ExcuteOneStepForDetail();
            }
        }else if(m_SimulationSteps == MOST_DETAIL){
            while(m_CountDetailSteps < step){
                ExcuteOneStepForDetail();
            }
        }
        //再リンク・再シミュレーション
    }
    
    
    /**
     * Instructions completed by ExcuteOneInstruction and micro-steps run in MOST_DETAIL; both are
     * zeroed by Initialize and reload and are the targets backOneStep replays to.
     */
    int m_CountInstructions;
    int m_CountDetailSteps;

}
