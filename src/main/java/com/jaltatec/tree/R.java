package com.jaltatec.tree;

public final class R {
    public static final class style {
        public static final int AppBaseTheme = 2131230842;
        public static final int AppTheme = 2131230843;
        public static final int CustomCheckboxTheme = 2131230890;
    }

    public static final class string {
        public static final int action_settings = 2131099867;
        public static final int app_name = 2131099876;
        public static final int hello_world = 2131099977;
    }

    public static final class menu {
        public static final int main = 2131623937;
    }

    public static final class layout {
        public static final int activity_main = 2130903094;
        public static final int fragment_tree = 2130903262;
        public static final int tree_list_item;

        static {
            tree_list_item = 2130903483;
        }
    }

    public static final class id {
        public static final int action_settings = 2131559882;
        public static final int fragment1 = 2131558601;
        public static final int id_tree = 2131558608;
        public static final int id_treenode_checkbox;
        public static final int id_treenode_icon;
        public static final int id_treenode_label;
        public static final int image_avatar;

        static {
            id_treenode_checkbox = 2131559835;
            id_treenode_icon = 2131559832;
            id_treenode_label = 2131559834;
            image_avatar = 2131559833;
        }
    }

    public static final class drawable {
        public static final int checkbox_normal = 2130837823;
        public static final int checkbox_pressed = 2130837824;
        public static final int checkbox_style = 2130837825;
        public static final int default_dept_logo;
        public static final int default_user_avatar;
        public static final int ic_launcher = 2130838131;
        public static final int selector_chat_white_gray = 2130838510;
        public static final int tree_ec;
        public static final int tree_ex;
        public static final int wode_gy = 2130838873;
        public static final int wode_kj = 2130838874;
        public static final int wode_pyq = 2130838875;
        public static final int wode_qb = 2130838876;
        public static final int wode_qchc = 2130838877;
        public static final int wode_sz = 2130838880;
        public static final int wode_xc = 2130838881;
        public static final int wode_zh = 2130838882;

        static {
            default_dept_logo = 2130837880;
            default_user_avatar = 2130837887;
            tree_ec = 2130838823;
            tree_ex = 2130838824;
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165201;
        public static final int activity_vertical_margin = 2131165202;
    }

    public static final class color {
        public static final int black_deep = 2131492904;
        public static final int bottom_bar_normal_bg = 2131492914;
        public static final int bottom_text_color_normal = 2131492915;
        public static final int btn_blue_normal = 2131492923;
        public static final int btn_blue_pressed = 2131492924;
        public static final int btn_gray_normal = 2131492925;
        public static final int btn_gray_pressed = 2131492926;
        public static final int btn_gray_pressed_status = 2131492927;
        public static final int btn_green_noraml = 2131492928;
        public static final int btn_green_pressed = 2131492929;
        public static final int btn_login_normal = 2131492930;
        public static final int btn_login_pressed = 2131492931;
        public static final int btn_logout_normal = 2131492932;
        public static final int btn_logout_pressed = 2131492933;
        public static final int btn_pressed_green_solid = 2131492934;
        public static final int btn_register_normal = 2131492935;
        public static final int btn_register_pressed = 2131492936;
        public static final int btn_white_normal = 2131492937;
        public static final int btn_white_pressed = 2131492938;
        public static final int chat_black = 2131492948;
        public static final int chat_black_lite = 2131492949;
        public static final int chat_gray = 2131492950;
        public static final int chat_gray_dark = 2131492951;
        public static final int chat_gray_lite = 2131492952;
        public static final int chat_green = 2131492953;
        public static final int chat_white = 2131492957;
        public static final int common_bg = 2131492965;
        public static final int common_bottom_bar_normal_bg = 2131492966;
        public static final int common_bottom_bar_selected_bg = 2131492967;
        public static final int common_botton_bar_blue = 2131492968;
        public static final int common_top_bar_blue = 2131492970;
        public static final int divider_list = 2131493023;
        public static final int error_item_color = 2131493040;
        public static final int gray_normal = 2131493061;
        public static final int gray_pressed = 2131493062;
        public static final int grid_state_focused = 2131493071;
        public static final int grid_state_pressed = 2131493072;
        public static final int orange = 2131493156;
        public static final int publicnumber_below_textColor = 2131493186;
        public static final int top_bar_normal_bg = 2131493277;
        public static final int transparent = 2131493283;
        public static final int voip_interface_text_color = 2131493296;
    }
}
