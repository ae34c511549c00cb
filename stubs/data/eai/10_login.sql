-- Stand-in data of the EAI back end (not real data): login users, their IM (chat) accounts,
-- function permissions (GNQX) and the versions the login answer tells the app.
CREATE TABLE LOGIN_USER (
    F_ZGBH VARCHAR(30) PRIMARY KEY,
    F_ZGMC VARCHAR(60),
    F_PASSWORD VARCHAR(60),
    F_DWBH VARCHAR(30),
    F_DWMC VARCHAR(60),
    F_IM_USERID VARCHAR(30),
    F_IM_PASSWORD VARCHAR(60)
);
INSERT INTO LOGIN_USER VALUES ('zhangsan', '张三', '123456', '0101', '办公室', '1001', '123456');
INSERT INTO LOGIN_USER VALUES ('lisi', '李四', '123456', '0102', '信息中心', '1002', '123456');
-- a user without a chat account: login stops with "该用户没有注册"
INSERT INTO LOGIN_USER VALUES ('wangwu', '王五', '123456', '0102', '信息中心', NULL, NULL);

CREATE TABLE LOGIN_GNQX (
    F_ZGBH VARCHAR(30),
    F_GNBH VARCHAR(30)
);
INSERT INTO LOGIN_GNQX VALUES ('zhangsan', 'HYGL');
INSERT INTO LOGIN_GNQX VALUES ('zhangsan', 'DBSX');
INSERT INTO LOGIN_GNQX VALUES ('zhangsan', 'YJGL');
INSERT INTO LOGIN_GNQX VALUES ('lisi', 'DBSX');

-- system parameters of the mobile client: app version (the versionCode; 1 is the build's own,
-- so no update), app path, mobile resource version (MobileResourceHandler serves the resource)
CREATE TABLE LOGIN_PARAM (
    F_KEY VARCHAR(60) PRIMARY KEY,
    F_VALUE VARCHAR(200)
);
INSERT INTO LOGIN_PARAM VALUES ('androidVersion', '1');
INSERT INTO LOGIN_PARAM VALUES ('androidForWeChatPath', 'MobileResource/ESPMobile/ESPMobile.apk');
INSERT INTO LOGIN_PARAM VALUES ('androidRESVersion', '1');
