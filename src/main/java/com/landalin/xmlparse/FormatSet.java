package com.landalin.xmlparse;

import java.io.Serializable;

/** The display formats of a form resource; the main screen only keeps a reference to one. */
public class FormatSet implements Serializable {
    private static final long serialVersionUID = 1L;
}
