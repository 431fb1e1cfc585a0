// Stand-in for the closed cloud-gaming SDK's input command: a list of key and mouse operations sent
// to the cloud device.
package com.antong.keyboard.sa.constants;

import java.util.ArrayList;

public class HMInputOpData {
    public final ArrayList<HMOneInputOPData> opListArray = new ArrayList<>();

    public static class HMOneInputOPData {
        public HMOneInputOPData_InputState inputState;
        public HMOneInputOPData_InputOP inputOp;
    }

    public enum HMOneInputOPData_InputState { HMOneInputOPData_InputState_OpStateDown, HMOneInputOPData_InputState_OpStateUp }

    public enum HMOneInputOPData_InputOP { HMOneInputOPData_InputOP_OpMouseButtonLeft }
}
