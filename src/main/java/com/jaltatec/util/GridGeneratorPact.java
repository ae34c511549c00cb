/*
 * Adds nothing to GridGenerator; its constructor only passes the context on.
 */
package com.jaltatec.util;

import android.content.Context;

import com.jaltatec.agency.utils.GridGenerator;

/**
 * 合同单据的表格生成器：行的属性td0、td1……按列排成GridLayout（即GridGenerator）
 */
public class GridGeneratorPact extends GridGenerator {

    public GridGeneratorPact(Context context) {
        super(context);
    }
}
