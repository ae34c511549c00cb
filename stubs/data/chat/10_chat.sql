-- Stand-in data of the chat server (not real data): chat users (F_IM_USERID of the EAI login
-- users), friendships, groups with their members and official accounts (user_type 1).
CREATE TABLE chat_user (
    user_id INT PRIMARY KEY,
    user_name VARCHAR(60),
    pass_word VARCHAR(60),
    nick_name VARCHAR(60),
    sex VARCHAR(1),
    phone VARCHAR(30),
    mobile_phone VARCHAR(30),
    email VARCHAR(60),
    user_type INT,
    avatar VARCHAR(200),
    sign VARCHAR(200)
);
INSERT INTO chat_user VALUES (1001, 'zhangsan', '123456', '张三', 'M', '010-1001', '13900001001', 'zhangsan@example.com', 0, '', '今天也要加油');
INSERT INTO chat_user VALUES (1002, 'lisi', '123456', '李四', 'F', '010-1002', '13900001002', 'lisi@example.com', 0, '', '');
INSERT INTO chat_user VALUES (1003, 'zhaoliu', '123456', '赵六', 'M', '', '13900001003', '', 0, '', '');
INSERT INTO chat_user VALUES (2001, 'notice', '123456', '通知公告', 'M', '', '', '', 1, '', '发布新闻公告');

-- state 1: friends; remark: the name user_id gives friend_user_id
CREATE TABLE chat_friend (
    user_id INT,
    friend_user_id INT,
    state INT,
    remark VARCHAR(60),
    PRIMARY KEY (user_id, friend_user_id)
);
INSERT INTO chat_friend VALUES (1001, 1002, 1, '李四');
INSERT INTO chat_friend VALUES (1002, 1001, 1, '张三');
INSERT INTO chat_friend VALUES (1001, 1003, 1, '赵六');
INSERT INTO chat_friend VALUES (1003, 1001, 1, '张三');

CREATE TABLE chat_group (
    group_id INT PRIMARY KEY,
    group_name VARCHAR(60),
    create_id INT,
    create_time BIGINT
);
INSERT INTO chat_group VALUES (3001, '项目组', 1001, 1765900000000);

-- group_user_type: 0 member, 1 admin, 9 creator; group_remark: the member's nickname in the group
CREATE TABLE chat_group_user (
    group_id INT,
    user_id INT,
    group_user_type INT,
    group_remark VARCHAR(60),
    PRIMARY KEY (group_id, user_id)
);
INSERT INTO chat_group_user VALUES (3001, 1001, 9, '');
INSERT INTO chat_group_user VALUES (3001, 1002, 0, '');
INSERT INTO chat_group_user VALUES (3001, 1003, 0, '');
