package com.belrorio.simcardinfo.util;

import com.belrorio.simcardinfo.model.Info;

import java.util.List;

public class Globals {

    public static boolean isValidValue(List<?> list) {
        return list != null && !list.isEmpty();
    }

    public static boolean isValidValue(String value) {
        return value != null && !value.isEmpty();
    }

    /**
     * The row's name and value, e.g. "SIM state: SIM_STATE_READY", and, when the value has a
     * description, that description on a new line.
     */
    public static String getInfoSummary(Info info) {
        String summary = info.getName() + ": " + info.getValue();
        if (isValidValue(info.getValueDescription())) {
            summary += "\n" + info.getValueDescription();
        }
        return summary;
    }
}
