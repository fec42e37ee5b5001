// Stand-in for the app's backend, for tests and the local run: its small data set and the answers, images and magazine zips built from it.
package cn.fendelia.mobile.knowledge.backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

final class BackendData {

    static final String PORTAL = "http://app.knowledge-portal.example";
    static final String HOST = "http://app.knowledge-host.example";
    static final String IMG_PATH = "/files/img/";
    static final String PACKAGE_PATH = "/files/package/";
    /** Package with no magazine.json, not in the catalogue: http://app.knowledge-portal.example/files/package/mgzn_bad.zip */
    static final String BAD_PACKAGE = "mgzn_bad.zip";

    // ---------------------------------------------------------------- model

    static final class Node {
        final String number, name, parent;
        final String summary, advice;
        final String[] points;
        final List<Node> children = new ArrayList<>();
        String picture;

        Node(String parent, String number, String name, String summary, String advice, String... points) {
            this.parent = parent; this.number = number; this.name = name;
            this.summary = summary; this.advice = advice; this.points = points;
        }

        boolean isLeaf() { return summary != null; }
    }

    static final class NewsItem {
        final String id, typeId, title, summary, date, body;
        NewsItem(String id, String typeId, String title, String summary, String date, String body) {
            this.id = id; this.typeId = typeId; this.title = title; this.summary = summary; this.date = date; this.body = body;
        }
        String picture() { return HOST + IMG_PATH + "news_" + id + ".png"; }
        String url() { return HOST + "/news/" + id + ".html"; }
    }

    static final class Magazine {
        final int index;
        final String name, number, updatedate, theme;
        final List<Node> pages = new ArrayList<>();
        Magazine(int index, String theme, LocalDateTime updated) {
            this.index = index; this.theme = theme;
            this.name = "健康生活·" + theme;
            this.number = String.format("2024年第%d期", index);
            this.updatedate = updated.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS"));
        }
        String packageName() { return "mgzn_" + index + ".zip"; }
        String thumbnail() { return PORTAL + IMG_PATH + "mgzn_thumb_" + index + ".png"; }
        String packageUrl() { return PORTAL + PACKAGE_PATH + packageName(); }
        String shortdesc() {
            StringBuilder sb = new StringBuilder("本期主题：" + theme + "，共" + pages.size() + "版，收录");
            for (int i = 0; i < pages.size(); i++) sb.append(i == 0 ? "" : "、").append(pages.get(i).name);
            return sb.append("。").toString();
        }
    }

    static final class Option {
        final String id, label, name; final int score;
        Option(String id, String label, String name, int score) { this.id = id; this.label = label; this.name = name; this.score = score; }
    }

    static final class Question {
        final String id, testId, num, name; final List<Option> options = new ArrayList<>();
        Question(String id, String testId, String num, String name) { this.id = id; this.testId = testId; this.num = num; this.name = name; }
    }

    static final class Band {
        final int min, max; final String name, text;
        Band(int min, int max, String name, String text) { this.min = min; this.max = max; this.name = name; this.text = text; }
    }

    static final class Test {
        final String id, typeId, name, desc; final int baseCount;
        final List<Question> questions = new ArrayList<>();
        final List<Band> bands = new ArrayList<>();
        Test(String id, String typeId, String name, String desc, int baseCount) {
            this.id = id; this.typeId = typeId; this.name = name; this.desc = desc; this.baseCount = baseCount;
        }
        String image() { return HOST + IMG_PATH + "test_" + id + ".png"; }
    }

    static final class TestType {
        final String id, name;
        TestType(String id, String name) { this.id = id; this.name = name; }
        String image() { return HOST + IMG_PATH + "testtype_" + id + ".png"; }
    }

    final Map<String, Node> nodes = new LinkedHashMap<>();
    final List<Node> roots = new ArrayList<>();
    final List<Node> leaves = new ArrayList<>();
    final Map<String, String> newsTypes = new LinkedHashMap<>();
    final List<NewsItem> news = new ArrayList<>();
    final List<Magazine> magazines = new ArrayList<>();
    final List<TestType> testTypes = new ArrayList<>();
    final Map<String, Test> tests = new LinkedHashMap<>();
    final Map<String, Option> options = new LinkedHashMap<>();
    final Map<String, Question> questionOfOption = new LinkedHashMap<>();
    final Map<String, Integer> submissions = new ConcurrentHashMap<>();
    /** image file name -> {width, height}; the colour comes from the position in this map. */
    final Map<String, int[]> images = new LinkedHashMap<>();
    private final Map<String, byte[]> fileCache = new ConcurrentHashMap<>();

    BackendData() {
        buildKnowledge();
        buildNews();
        buildMagazines();
        buildTests();
        images.put("news_ads.png", new int[] {320, 80});
    }

    // ---------------------------------------------------------------- data set

    private Node add(String parent, String number, String name, String summary, String advice, String... points) {
        Node n = new Node(parent, number, name, summary, advice, points);
        nodes.put(number, n);
        if (parent == null) {
            roots.add(n);
            n.picture = PORTAL + IMG_PATH + "class_" + number + ".png";
            images.put("class_" + number + ".png", new int[] {48, 48});
        } else {
            nodes.get(parent).children.add(n);
        }
        if (n.isLeaf()) leaves.add(n);
        return n;
    }

    private Node branch(String parent, String number, String name) { return add(parent, number, name, null, null); }

    private void buildKnowledge() {
        branch(null, "101", "饮食营养");
        branch("101", "10101", "蔬菜水果");
        add("10101", "1010101", "维生素C", "维生素C是水溶性维生素，参与胶原蛋白合成，并帮助铁的吸收。",
                "蔬菜先洗后切、急火快炒，水果尽量新鲜食用。", "新鲜蔬果是主要来源，如猕猴桃、青椒、橙子", "久煮、久泡会造成维生素C流失");
        branch("10101", "1010102", "膳食纤维");
        add("1010102", "101010201", "可溶性纤维", "可溶性膳食纤维溶于水后形成凝胶，有助于平稳餐后血糖和血脂。",
                "早餐可用燕麦替代部分精米白面。", "燕麦、豆类、苹果含量较多", "能增加饱腹感，帮助控制食量");
        add("1010102", "101010202", "不溶性纤维", "不溶性膳食纤维能增加粪便体积，促进肠道蠕动。",
                "每天吃够一斤蔬菜，主食中粗粮约占三分之一。", "全谷物、麸皮、蔬菜茎叶含量丰富", "摄入增加时要同时多喝水");
        add("101", "10102", "饮水常识", "成年人每天需要约1500到1700毫升饮用水，气温高或活动多时还要增加。",
                "晨起、运动前后和睡前一小时各喝一杯水。", "少量多次，不要等口渴再喝", "白开水是最好的选择，少喝含糖饮料");

        branch(null, "102", "运动健身");
        branch("102", "10201", "有氧运动");
        add("10201", "1020101", "快走与慢跑", "快走和慢跑是简单易行的有氧运动，能增强心肺功能。",
                "选择合脚的运动鞋，运动前后各做5分钟热身和放松。", "运动时心率保持在最大心率的60%到70%", "每周至少150分钟中等强度运动");
        add("10201", "1020102", "游泳", "游泳是全身性运动，对关节冲击小，适合多数人群。",
                "初学者每次游20到30分钟，循序渐进增加距离。", "饭后一小时内不宜下水", "水温较低时要充分热身");
        add("102", "10202", "拉伸放松", "运动后的静态拉伸有助于缓解肌肉紧张，保持关节灵活。",
                "久坐办公每隔一小时起身做颈肩和腰背拉伸。", "每个动作保持15到30秒", "感到轻微牵拉即可，避免疼痛");

        branch(null, "112", "心理调适");
        branch("112", "11201", "情绪管理");
        branch("11201", "1120101", "压力应对");
        add("1120101", "112010101", "腹式呼吸", "腹式呼吸通过缓慢深长的呼吸激活放松反应，减轻紧张感。",
                "感到紧张时连续练习五到十次。", "用鼻吸气约四秒，腹部隆起", "缓慢呼气约六秒，腹部回落");
        add("1120101", "112010102", "正念练习", "正念是有意识地、不加评判地觉察当下的体验。",
                "吃饭、走路时也可以练习专注于当下的感受。", "从每天五分钟的呼吸觉察开始", "走神时温和地把注意力带回来");
        add("11201", "1120102", "睡眠卫生", "良好的睡眠习惯有助于恢复精力、稳定情绪。",
                "卧室保持安静、黑暗和适宜的温度。", "固定作息时间，周末也不要相差太多", "睡前一小时远离手机等电子屏幕");
        add("112", "11202", "人际沟通", "有效沟通包括倾听、表达和反馈，是维系关系的基础。",
                "遇到分歧时先确认对方的意思，再表达自己的看法。", "先倾听再回应，不急于下结论", "用“我”开头表达感受，减少指责");
    }

    private void buildNews() {
        newsTypes.put("1", "健康资讯");
        newsTypes.put("2", "心理百科");
        String[] subjects = {"早餐", "午睡", "补水", "久坐", "护眼", "控盐", "控糖", "晒太阳", "步行", "吃坚果", "体检", "刷牙"};
        LocalDate newest = LocalDate.of(2024, 6, 30);
        for (int i = 0; i < 23; i++) {
            String subject = subjects[i % subjects.length];
            boolean myths = i < subjects.length;
            String title = subject + (myths ? "的三个误区" : "的实用建议");
            String summary = "关于" + subject + (myths ? "，不少人存在认识误区，本文逐一说明。" : "，本文给出几条简单易行的建议。");
            String body = "专家提醒，" + subject + "看似小事，长期坚持正确的做法对健康大有益处。";
            addNews("1", 1001 + i, title, summary, newest.minusDays(i), body);
        }
        addNews("2", 2001, "认识焦虑：它并不总是坏事", "适度的焦虑能提醒我们做好准备，过度时才需要调节。",
                newest.minusDays(1), "焦虑是面对不确定时的正常反应。持续紧张、影响睡眠和工作时，可以尝试放松训练或寻求专业帮助。");
        addNews("2", 2002, "情绪低落时可以做的五件小事", "散步、晒太阳、和朋友聊天等小事都能帮助改善情绪。",
                newest.minusDays(4), "情绪低落时，不妨出门散步二十分钟、整理房间、给朋友打个电话、听喜欢的音乐，或写下三件值得感谢的事。");
        addNews("2", 2003, "如何帮助身边压力大的朋友", "耐心倾听比急着给建议更重要。",
                newest.minusDays(9), "朋友压力大时，先耐心倾听，表达理解；必要时陪伴对方寻求专业的心理支持。");
    }

    private void addNews(String type, int id, String title, String summary, LocalDate date, String body) {
        NewsItem n = new NewsItem(String.valueOf(id), type, title, summary, date.toString(), body);
        news.add(n);
        images.put("news_" + n.id + ".png", new int[] {48, 48});
    }

    private void buildMagazines() {
        String[] themes = {"春季养生", "饮食与营养", "运动与健身", "睡眠与放松", "情绪与压力", "家庭健康", "秋冬保健"};
        for (int i = 1; i <= themes.length; i++) {
            Magazine m = new Magazine(i, themes[i - 1], LocalDateTime.of(2024, i, 10, 8, 30, 0, 0));
            int pageCount = 3 + i % 3;
            for (int p = 0; p < pageCount; p++) m.pages.add(leaves.get((i * 3 + p) % leaves.size()));
            magazines.add(m);
            images.put("mgzn_thumb_" + i + ".png", new int[] {48, 64});
        }
    }

    private void buildTests() {
        testTypes.add(new TestType("1", "性格倾向"));
        testTypes.add(new TestType("2", "情绪状态"));
        for (TestType t : testTypes) images.put("testtype_" + t.id + ".png", new int[] {48, 48});

        Test t11 = test("11", "1", "内向外向倾向测试", "三道题了解你在社交中获取能量的方式。", 1286);
        question(t11, "111", "周末你更愿意怎样度过？", "和朋友聚会:3", "视心情而定:2", "在家独处:1");
        question(t11, "112", "在陌生的聚会上你通常会？", "主动结识新朋友:3", "和认识的人聊天:2", "找个安静的角落:1");
        question(t11, "113", "连续社交一整天后你感到？", "精力充沛:3", "有点累但很愉快:2", "需要独处恢复:1", "非常疲惫:0");
        band(t11, 0, 4, "偏内向", "你更多从独处和思考中获得能量，适合安排安静的休息时间。");
        band(t11, 5, 6, "中间型", "你在社交和独处之间比较平衡，能根据场合调整自己。");
        band(t11, 7, 9, "偏外向", "你从与人交往中获得能量，注意给自己留出休息的空间。");

        Test t12 = test("12", "1", "压力应对方式测试", "看看你面对压力时的习惯做法。", 842);
        question(t12, "121", "工作出现失误时你会？", "立即想办法补救:3", "先冷静再处理:2", "担心很久:1", "逃避不管:0");
        question(t12, "122", "面对截止日期你通常？", "提前完成:3", "按时完成:2", "拖到最后:1");
        question(t12, "123", "压力大时你会找人倾诉吗？", "经常:3", "偶尔:2", "从不:0");
        band(t12, 0, 3, "需要关注", "你的应对方式容易让压力积累，试着把问题拆小并寻求他人支持。");
        band(t12, 4, 6, "一般", "你能应对大部分压力，可以多练习主动解决和适度倾诉。");
        band(t12, 7, 9, "良好", "你的应对方式积极有效，继续保持。");

        Test t21 = test("21", "2", "焦虑情绪自评", "根据最近一周的感受作答。", 2310);
        question(t21, "211", "最近一周你感到紧张不安吗？", "没有:0", "偶尔:1", "经常:2", "总是:3");
        question(t21, "212", "最近你入睡困难吗？", "没有:0", "偶尔:1", "经常:2", "总是:3");
        question(t21, "213", "你会无缘无故地担心吗？", "没有:0", "偶尔:1", "经常:2", "总是:3");
        band(t21, 0, 2, "状态平稳", "最近情绪比较平稳，继续保持规律作息。");
        band(t21, 3, 5, "轻度焦虑", "有一些紧张情绪，可以尝试腹式呼吸和适量运动。");
        band(t21, 6, 9, "明显焦虑", "焦虑情绪较明显，建议与亲友沟通，必要时寻求专业帮助。");
    }

    private Test test(String id, String typeId, String name, String desc, int baseCount) {
        Test t = new Test(id, typeId, name, desc, baseCount);
        tests.put(id, t);
        images.put("test_" + id + ".png", new int[] {48, 48});
        return t;
    }

    /** Options are "text:score"; option ids are the question id followed by 1, 2, 3, ... */
    private void question(Test t, String id, String name, String... opts) {
        Question q = new Question(id, t.id, String.valueOf(t.questions.size() + 1), name);
        for (int i = 0; i < opts.length; i++) {
            int c = opts[i].lastIndexOf(':');
            Option o = new Option(id + (i + 1), String.valueOf((char) ('A' + i)), opts[i].substring(0, c),
                    Integer.parseInt(opts[i].substring(c + 1)));
            q.options.add(o);
            options.put(o.id, o);
            questionOfOption.put(o.id, q);
        }
        t.questions.add(q);
    }

    private void band(Test t, int min, int max, String name, String text) { t.bands.add(new Band(min, max, name, text)); }

    // ---------------------------------------------------------------- XML answers

    static final class Xml {
        private final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        Xml open(String tag) { sb.append('<').append(tag).append('>'); return this; }
        Xml close(String tag) { sb.append("</").append(tag).append(">\n"); return this; }
        Xml empty(String tag) { sb.append('<').append(tag).append("/>\n"); return this; }
        Xml el(String tag, Object text) { open(tag); sb.append(escape(String.valueOf(text))); sb.append("</").append(tag).append('>'); return this; }
        @Override public String toString() { return sb.toString(); }

        static String escape(String s) {
            StringBuilder b = new StringBuilder(s.length());
            for (char c : s.toCharArray()) {
                switch (c) {
                    case '<': b.append("&lt;"); break;
                    case '>': b.append("&gt;"); break;
                    case '&': b.append("&amp;"); break;
                    case '"': b.append("&quot;"); break;
                    case '\'': b.append("&apos;"); break;
                    default: b.append(c);
                }
            }
            return b.toString();
        }
    }

    String listRoot() {
        Xml x = new Xml().open("RootClassList");
        for (Node n : roots) {
            x.open("RootClass").el("className", n.name).el("classNumber", n.number).el("classPicture", n.picture).close("RootClass");
        }
        return x.close("RootClassList").toString();
    }

    String listChildren(String number) {
        Xml x = new Xml().open("Level2ClassList");
        Node parent = number == null ? null : nodes.get(number);
        if (parent != null) {
            for (Node c : parent.children) {
                x.open("Level2Class");
                classFields(x, c);
                if (!c.isLeaf()) {
                    x.open("ChildrenLevel3List");
                    for (Node g : c.children) {
                        x.open("Level3Class");
                        classFields(x, g);
                        x.close("Level3Class");
                    }
                    x.close("ChildrenLevel3List");
                }
                x.close("Level2Class");
            }
        }
        return x.close("Level2ClassList").toString();
    }

    private static void classFields(Xml x, Node n) {
        x.el("className", n.name).el("classNumber", n.number).el("classParentNumber", n.parent).el("isLeaf", n.isLeaf() ? "1" : "0");
    }

    String showLeaf(String number) {
        Node n = number == null ? null : nodes.get(number);
        if (n == null || !n.isLeaf()) return new Xml().empty("KnowledgeContent").toString();
        Node parent = nodes.get(n.parent);
        StringBuilder points = new StringBuilder("<p>要点：</p><ul>");
        for (String p : n.points) points.append("<li>").append(p).append("</li>");
        points.append("</ul>");
        StringBuilder path = new StringBuilder(parent.name);
        for (Node a = nodes.get(parent.parent); a != null; a = nodes.get(a.parent)) path.insert(0, a.name + " › ");
        StringBuilder related = new StringBuilder();
        for (Node s : parent.children) {
            if (s != n) related.append(related.length() == 0 ? "" : "、").append(s.name);
        }
        String c4 = "<p>所属分类：" + path + "</p><p>相关条目：" + (related.length() == 0 ? "无" : related) + "</p>";
        return new Xml().open("KnowledgeContent")
                .el("className", n.name).el("classNumber", n.number).el("classParentNumber", n.parent)
                .el("Content1", "<h3>" + n.name + "</h3><p>" + n.summary + "</p>")
                .el("Content2", points)
                .el("Content3", "<p>建议：" + n.advice + "</p>")
                .el("Content4", c4)
                .close("KnowledgeContent").toString();
    }

    String listMagazines(int start, int end) {
        Xml x = new Xml().open("magazines");
        int from = Math.max(1, start), to = Math.min(magazines.size(), end);
        for (int i = from; i <= to; i++) {
            Magazine m = magazines.get(i - 1);
            x.open("magazine").el("name", m.name).el("number", m.number).el("updatedate", m.updatedate)
                    .el("shortdesc", m.shortdesc()).el("thumbnail", m.thumbnail()).el("package", m.packageUrl()).close("magazine");
        }
        return x.close("magazines").toString();
    }

    String testTypeList() {
        Xml x = new Xml().open("DataPTScaleTypeList");
        for (TestType t : testTypes) x.open("DataPTScaleType").el("Id", t.id).el("Name", t.name).el("ImgDir", t.image()).close("DataPTScaleType");
        return x.close("DataPTScaleTypeList").toString();
    }

    String testList(String typeId) {
        Xml x = new Xml().open("QuestionBankList");
        for (Test t : tests.values()) {
            if (!t.typeId.equals(typeId)) continue;
            x.open("QuestionBank").el("QuestionBankId", t.id).el("QuestionBankName", t.name).el("QuestionBankDesc", t.desc)
                    .el("QuestionBankTestCount", t.baseCount + submissions.getOrDefault(t.id, 0))
                    .el("QuestionBankImgDir", t.image()).close("QuestionBank");
        }
        return x.close("QuestionBankList").toString();
    }

    String questionList(String testId) {
        Xml x = new Xml().open("QuestionList");
        Test t = testId == null ? null : tests.get(testId);
        if (t != null) {
            for (Question q : t.questions) {
                x.open("Question").el("QuestionId", q.id).el("QuestionBankId", q.testId).el("QuestionNum", q.num)
                        .el("QuestionName", q.name).open("Selects");
                for (Option o : q.options) x.open("Select").el("SelectId", o.id).el("SelectLable", o.label).el("SelectName", o.name).close("Select");
                x.close("Selects").close("Question");
            }
        }
        return x.close("QuestionList").toString();
    }

    /**
     * Sums the scores of the chosen options and finds the test's band. The ids must all be options of
     * that test, at most one per question; anything else gives a document without TestResult.
     */
    String testResult(String testId, List<String> selectIds) {
        Test t = testId == null ? null : tests.get(testId);
        String none = new Xml().empty("TestResultXML").toString();
        if (t == null || selectIds.isEmpty()) return none;
        List<Question> answered = new ArrayList<>();
        int score = 0;
        for (String id : selectIds) {
            Question q = questionOfOption.get(id);
            if (q == null || !q.testId.equals(t.id) || answered.contains(q)) return none;
            answered.add(q);
            score += options.get(id).score;
        }
        for (Band b : t.bands) {
            if (score >= b.min && score <= b.max) {
                submissions.merge(t.id, 1, Integer::sum);
                return new Xml().open("TestResultXML").open("TestResult").el("Score", score).el("ResultEl", b.name)
                        .el("Result", b.text).close("TestResult").close("TestResultXML").toString();
            }
        }
        return none;
    }

    String newsList(String typeId, int page, int size) {
        List<NewsItem> ofType = new ArrayList<>();
        for (NewsItem n : news) if (n.typeId.equals(typeId)) ofType.add(n);
        Xml x = new Xml().open("SpiderNewsList");
        int from = (Math.max(1, page) - 1) * Math.max(1, size);
        for (int i = from; i < Math.min(ofType.size(), from + Math.max(1, size)); i++) {
            NewsItem n = ofType.get(i);
            x.open("SpiderNews").el("SpiderNewsID", n.id).el("SpiderNewsTitle", n.title).el("SpiderNewsSummary", n.summary)
                    .el("SpiderNewsPicture", n.picture()).el("SpiderNewsURL", n.url()).el("SpiderNewsDate", n.date).close("SpiderNews");
        }
        x.el("Total", ofType.size());
        return x.close("SpiderNewsList").toString();
    }

    NewsItem findNews(String id) {
        for (NewsItem n : news) if (n.id.equals(id)) return n;
        return null;
    }

    String newsHtml(NewsItem n) {
        return "<h2>" + n.title + "</h2><p>" + n.date + "　" + newsTypes.get(n.typeId) + "</p><p><b>" + n.summary + "</b></p><p>" + n.body + "</p>";
    }

    String newsContent(String id) {
        NewsItem n = id == null ? null : findNews(id);
        if (n == null) return new Xml().empty("SpiderNewsContent").toString();
        return new Xml().open("SpiderNewsContent").el("NewsContent", newsHtml(n)).close("SpiderNewsContent").toString();
    }

    // ---------------------------------------------------------------- files

    /** PNG bytes of a known image name, or null. */
    byte[] image(String name) {
        int[] size = images.get(name);
        if (size == null) return null;
        int index = new ArrayList<>(images.keySet()).indexOf(name);
        return fileCache.computeIfAbsent("img:" + name, k -> png(size[0], size[1], index));
    }

    /** A solid image whose hue follows the index (golden-ratio steps), with a darker frame. */
    static byte[] png(int w, int h, int index) {
        float hue = (float) ((index * 0.6180339887) % 1.0);
        int fill = Color.HSBtoRGB(hue, 0.55f, 0.9f), frame = Color.HSBtoRGB(hue, 0.8f, 0.5f);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int border = Math.max(2, Math.min(w, h) / 16);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean edge = x < border || y < border || x >= w - border || y >= h - border;
                img.setRGB(x, y, edge ? frame : fill);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Zip bytes of a package name (catalogue packages and mgzn_bad.zip), or null. */
    byte[] packageFile(String name) {
        if (BAD_PACKAGE.equals(name)) {
            return fileCache.computeIfAbsent("pkg:" + name, k -> zip(Map.of("readme.txt",
                    "This package has no magazine.json.\n".getBytes(StandardCharsets.UTF_8))));
        }
        for (Magazine m : magazines) {
            if (m.packageName().equals(name)) return fileCache.computeIfAbsent("pkg:" + name, k -> buildPackage(m));
        }
        return null;
    }

    private byte[] buildPackage(Magazine m) {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        StringBuilder json = new StringBuilder("{\"pages\":[");
        for (int p = 1; p <= m.pages.size(); p++) {
            Node leaf = m.pages.get(p - 1);
            String image = "page" + p + ".png", text = "page" + p + ".txt";
            json.append(p == 1 ? "" : ",").append("{\"image\":\"").append(image).append("\",\"text\":\"").append(text).append("\"}");
            String body = m.name + " 第" + p + "版\n" + leaf.name + "\n" + leaf.summary + "\n要点：" + String.join("；", leaf.points)
                    + "\n建议：" + leaf.advice + "\n";
            entries.put(text, body.getBytes(StandardCharsets.UTF_8));
            entries.put(image, png(240, 320, m.index * 7 + p));
        }
        json.append("]}");
        Map<String, byte[]> all = new LinkedHashMap<>();
        all.put("magazine.json", json.toString().getBytes(StandardCharsets.UTF_8));
        all.putAll(entries);
        return zip(all);
    }

    private static byte[] zip(Map<String, byte[]> entries) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out, StandardCharsets.UTF_8)) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                ZipEntry z = new ZipEntry(e.getKey());
                z.setTime(1704067200000L); // fixed time: the same bytes on every run, so a resumed download fits
                zip.putNextEntry(z);
                zip.write(e.getValue());
                zip.closeEntry();
            }
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
        return out.toByteArray();
    }
}
