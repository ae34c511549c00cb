-- Stand-in data of the chat server (not real data): who follows which official account.
CREATE TABLE chat_public_focus (
    user_id INT,
    public_number_id INT,
    PRIMARY KEY (user_id, public_number_id)
);
-- 赵六 follows 通知公告
INSERT INTO chat_public_focus VALUES (1003, 2001);

-- chat_friend (10_chat.sql) rows of a friend request: state 2 for the one who asked, 0 for the one asked

-- a chat user in no group and nobody's friend yet
INSERT INTO chat_user VALUES (1004, 'qianqi', '123456', '钱七', 'F', '', '13900001004', '', 0, '', '');
