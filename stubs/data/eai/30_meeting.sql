-- Meeting data of the EAI stand-in (not real data): rooms, meetings relative to today, attendees, files.
CREATE TABLE HY_HYSZD (
    F_HYSBH VARCHAR(20) PRIMARY KEY,
    F_HYSMC VARCHAR(60),
    F_HYSDDMC VARCHAR(60),
    F_RNRS INT,
    F_SYZT VARCHAR(2)
);
INSERT INTO HY_HYSZD VALUES ('101', '第一会议室(办公楼)', '办公楼', 20, '1');
INSERT INTO HY_HYSZD VALUES ('102', '第二会议室(办公楼)', '办公楼', 12, '1');
INSERT INTO HY_HYSZD VALUES ('103', '第三会议室(办公楼)', '办公楼', 8, '1');
INSERT INTO HY_HYSZD VALUES ('106', '第六会议室(办公楼)', '办公楼', 8, '0');
INSERT INTO HY_HYSZD VALUES ('201', '第一会议室(会议楼)', '会议楼', 60, '1');
INSERT INTO HY_HYSZD VALUES ('202', '第二会议室(会议楼)', '会议楼', 30, '1');
INSERT INTO HY_HYSZD VALUES ('205', '第五会议室(会议楼)', '会议楼', 100, '1');

-- F_SPZT 2: approved; F_HYZT 1: the meeting is on. Times are yyyyMMddHHmmss, day 0 is today.
CREATE TABLE HY_HYZD (
    F_HYBH VARCHAR(20) PRIMARY KEY,
    F_HYSBH VARCHAR(20),
    F_HYSMC VARCHAR(60),
    F_SDATE VARCHAR(14),
    F_EDATE VARCHAR(14),
    F_HYJJ VARCHAR(200),
    F_HYZT VARCHAR(2),
    F_SPZT INT,
    F_HYLX VARCHAR(10),
    F_LRDWMC VARCHAR(60),
    F_LRRMC VARCHAR(60)
);
INSERT INTO HY_HYZD VALUES ('HY001', '101', '第一会议室(办公楼)', FORMATDATETIME(CURRENT_DATE, 'yyyyMMdd') || '090000',
    FORMATDATETIME(CURRENT_DATE, 'yyyyMMdd') || '110000', '季度工作总结会', '1', 2, '01', '办公室', '张三');
INSERT INTO HY_HYZD VALUES ('HY002', '201', '第一会议室(会议楼)', FORMATDATETIME(CURRENT_DATE, 'yyyyMMdd') || '140000',
    FORMATDATETIME(CURRENT_DATE, 'yyyyMMdd') || '160000', '安全生产例会', '1', 2, '02', '安全部', '李四');
INSERT INTO HY_HYZD VALUES ('HY003', '102', '第二会议室(办公楼)', FORMATDATETIME(CURRENT_DATE, 'yyyyMMdd') || '100000',
    FORMATDATETIME(CURRENT_DATE, 'yyyyMMdd') || '150000', '项目评审会', '1', 2, '01', '信息中心', '李四');
INSERT INTO HY_HYZD VALUES ('HY004', '202', '第二会议室(会议楼)', FORMATDATETIME(CURRENT_DATE, 'yyyyMMdd') || '083000',
    FORMATDATETIME(CURRENT_DATE, 'yyyyMMdd') || '100000', '设备采购沟通会', '1', 1, '02', '物资部', '王五');
INSERT INTO HY_HYZD VALUES ('HY005', '103', '第三会议室(办公楼)', FORMATDATETIME(DATEADD('DAY', 1, CURRENT_DATE), 'yyyyMMdd') || '090000',
    FORMATDATETIME(DATEADD('DAY', 1, CURRENT_DATE), 'yyyyMMdd') || '113000', '预算编制讨论会', '1', 2, '01', '财务部', '张三');
INSERT INTO HY_HYZD VALUES ('HY006', '205', '第五会议室(会议楼)', FORMATDATETIME(DATEADD('DAY', 1, CURRENT_DATE), 'yyyyMMdd') || '150000',
    FORMATDATETIME(DATEADD('DAY', 1, CURRENT_DATE), 'yyyyMMdd') || '170000', '新员工培训', '1', 2, '02', '人力资源部', '王五');
INSERT INTO HY_HYZD VALUES ('HY007', '201', '第一会议室(会议楼)', FORMATDATETIME(DATEADD('DAY', 2, CURRENT_DATE), 'yyyyMMdd') || '093000',
    FORMATDATETIME(DATEADD('DAY', 2, CURRENT_DATE), 'yyyyMMdd') || '120000', '年度表彰大会', '1', 2, '02', '办公室', '张三');

-- F_QDZT 0: not signed in, 2: signed in. F_RYLX 1: chair.
CREATE TABLE HY_HYRY (
    F_HYBH VARCHAR(20),
    F_XH INT,
    F_YHBH VARCHAR(30),
    F_YHMC VARCHAR(60),
    F_QDZT VARCHAR(2),
    F_DWBH VARCHAR(30),
    F_DWMC VARCHAR(60),
    F_EMAIL VARCHAR(60),
    F_TEL VARCHAR(30),
    F_RYLX VARCHAR(2),
    F_CHRBH VARCHAR(30),
    F_NOTE VARCHAR(200)
);
INSERT INTO HY_HYRY VALUES ('HY001', 1, 'lisi', '李四', '2', '0102', '信息中心', 'lisi@mail.example', '1002', '1', 'lisi', '');
INSERT INTO HY_HYRY VALUES ('HY001', 2, 'zhangsan', '张三', '0', '0101', '办公室', 'zhangsan@mail.example', '1001', '2', 'lisi', '');
INSERT INTO HY_HYRY VALUES ('HY001', 3, 'wangwu', '王五', '0', '0102', '信息中心', 'wangwu@mail.example', '1003', '2', 'lisi', '');
INSERT INTO HY_HYRY VALUES ('HY001', 4, 'zhaoliu', '赵六', '2', '0103', '财务部', 'zhaoliu@mail.example', '1004', '2', 'lisi', '');
INSERT INTO HY_HYRY VALUES ('HY002', 1, 'lisi', '李四', '0', '0102', '信息中心', 'lisi@mail.example', '1002', '1', 'lisi', '');
INSERT INTO HY_HYRY VALUES ('HY002', 2, 'zhangsan', '张三', '2', '0101', '办公室', 'zhangsan@mail.example', '1001', '2', 'lisi', '');
INSERT INTO HY_HYRY VALUES ('HY003', 1, 'wangwu', '王五', '0', '0102', '信息中心', 'wangwu@mail.example', '1003', '1', 'wangwu', '');

CREATE TABLE HY_HYZLZD (
    F_GUID VARCHAR(40) PRIMARY KEY,
    F_HYBH VARCHAR(20),
    F_ZLMC VARCHAR(100)
);
INSERT INTO HY_HYZLZD VALUES ('ZL001', 'HY001', '会议资料');
INSERT INTO HY_HYZLZD VALUES ('ZL002', 'HY002', '会议资料');

-- F_PATH: the file under stubs/data/eai/files/ that CtrlService serves.
CREATE TABLE HY_HYZLZD_AFFIX (
    F_GUID VARCHAR(40),
    F_ORDE VARCHAR(10),
    F_NAME VARCHAR(100),
    F_CRDATE VARCHAR(14),
    F_SIZE VARCHAR(20),
    F_USER VARCHAR(60),
    F_PATH VARCHAR(200),
    F_WJLX VARCHAR(20),
    F_CCLX VARCHAR(10),
    F_SYZT VARCHAR(2)
);
INSERT INTO HY_HYZLZD_AFFIX VALUES ('ZL001', '1', '会议议程.docx', '20261201093000', '1KB', '张三',
    'meeting/agenda.pdf', 'docx', 'FILE', '1');
INSERT INTO HY_HYZLZD_AFFIX VALUES ('ZL001', '2', '季度总结报告.pdf', '20261202100000', '1KB', '李四',
    'meeting/report.pdf', 'pdf', 'FILE', '1');
INSERT INTO HY_HYZLZD_AFFIX VALUES ('ZL002', '1', '安全检查记录.xlsx', '20261203150000', '1KB', '李四',
    'meeting/safety.pdf', 'xlsx', 'FILE', '1');
