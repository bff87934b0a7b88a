var box = document.getElementById("box");
var paper = null;
// App 推送试卷与已有作答
function dohomeworkanswer(p, resUpload, answer) {
    paper = parse(p);
    var a = parse(answer);
    showPaper(box, paper, a && a.answers ? a.answers : [], true);
}
// 保存作答
function getexamjson() {
    exec("CMD_SetWorkResult", [JSON.stringify({answers: readAnswers(box)}), ""]);
}
