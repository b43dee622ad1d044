package com.velrotra.squareword;

public class R {
	public static class images{
        public static String bg="images/bg.png";
        public static String oldbg="images/oldbg.png";
        public static String box="images/box.png";
        public static String arrow="images/arrow.png";
        public static String btntips="images/btntips.png";
        public static String logo="images/logo.png";
        public static String logo2="images/logo2.png";

        public static String btn_skip="images/btn_skip.png";
        public static String btn_ad="images/btn_ad.png";

        public static String dialogbg="images/dialogbg.png";


        public static String homeicon="images/homeicon.png";
        public static String penicon="images/penicon.png";

        public static String cbg="images/cbg.png";
        public static String btnyellow ="images/btnyellow.png";
        public static String btnnext ="images/btnnext.png";
        public static String brown ="images/brown.png";
        public static String yellowbg ="images/yellowbg.png";

        public static String homebtn ="images/homebtn.png";
        public static String replay ="images/replay.png";

        public static String vedio ="images/vedio.png";

    }

	public static class font {

		public static String font = "font/font.ttf";

	}

	public static class sound {
        public static String wrong="sounds/wrong2.mp3";
        public static String right="sounds/tick.mp3";


    }

	public static class jsons {
        public static String zi="jsons/zi.json";
        public static String jielong="jsons/jielong.json";
        public static String suanfa="jsons/suanfa.json";

    }
}
