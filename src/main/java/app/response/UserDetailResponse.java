/*
 * User detail reply: identity, exam year, major, user type, registration time and VIP fields, plus
 * nested textbook volume, textbook type and region. Unlike the QsModel-based types, its nested
 * types keep private fields reached only through getters and setters. Callers therefore read them
 * as region.getCity().getName(), with a null check at each step. The region is split into
 * province, city and district objects of identical shape, and the textbook volume carries its own
 * category.
 */
package app.response;

import app.base.BaseResponse;

public class UserDetailResponse extends BaseResponse {

    public String id;
    public String phone;
    public String picture;
    public String name;
    public int nceeYear;
    public TextbookVolumeInfo textbookVolume;
    public TextbookTypeInfo textbookType;

    public String major;
    public String type;

    /**
     * Each of the three region levels may be null on its own, so check every level before reading
     * its names.
     */
    public UserRegion region;
    public String registeredAt;
    /**
     * VIP expiry and level are plain strings as received; nothing here parses them.
     */
    public String vipExpiredTime;
    public String vipProductLevel;

    /**
     * UserRegion, like every nested type in this file, hides its fields behind accessors and
     * extends nothing, unlike the QsModel-based models elsewhere.
     */
    public static class UserRegion {
        private ProvinceInfo province;
        private CityInfo city;
        private DistrictInfo district;

        /**
         * Getters return the stored object itself, so edits made through it change this response's
         * region.
         */
        public ProvinceInfo getProvince() {
            return province;
        }

        /**
         * Setters store the given value as is, with no null check and no copy.
         */
        public void setProvince(ProvinceInfo province) {
            this.province = province;
        }

        public CityInfo getCity() {
            return city;
        }

        public void setCity(CityInfo city) {
            this.city = city;
        }

        public DistrictInfo getDistrict() {
            return district;
        }

        public void setDistrict(DistrictInfo district) {
            this.district = district;
        }

        /**
         * ProvinceInfo, CityInfo and DistrictInfo declare the same six string fields with matching
         * accessors, yet they are separate types. A value of one level cannot be assigned to
         * another level's field, and a change to one class must be repeated in the other two.
         */
        public static class ProvinceInfo {

            private String id;
            private String name;
            private String shortName;
            private String type;
            private String code;
            private String codePath;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getShortName() {
                return shortName;
            }

            public void setShortName(String shortName) {
                this.shortName = shortName;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getCodePath() {
                return codePath;
            }

            public void setCodePath(String codePath) {
                this.codePath = codePath;
            }
        }

        /**
         * Same shape as ProvinceInfo, used for the city level.
         */
        public static class CityInfo {

            private String id;
            private String name;
            private String shortName;
            private String type;
            private String code;
            private String codePath;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getShortName() {
                return shortName;
            }

            public void setShortName(String shortName) {
                this.shortName = shortName;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getCodePath() {
                return codePath;
            }

            public void setCodePath(String codePath) {
                this.codePath = codePath;
            }
        }

        /**
         * Same shape as ProvinceInfo, used for the district level.
         */
        public static class DistrictInfo {

            private String id;
            private String name;
            private String shortName;
            private String type;
            private String code;
            private String codePath;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getShortName() {
                return shortName;
            }

            public void setShortName(String shortName) {
                this.shortName = shortName;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getCodePath() {
                return codePath;
            }

            public void setCodePath(String codePath) {
                this.codePath = codePath;
            }
        }

    }

    /**
     * Textbook type as an id and name pair; both stay null until set.
     */
    public static class TextbookTypeInfo {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Volume record with id, name, code, description and a nested category; all fields start as
     * null.
     */
    public static class TextbookVolumeInfo {

        private String id;
        private String name;
        private String code;
        private String description;
        /**
         * The qualified name TextbookVolumeInfo.VolumeCategory refers to the same nested class as
         * plain VolumeCategory here.
         */
        private TextbookVolumeInfo.VolumeCategory category;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public TextbookVolumeInfo.VolumeCategory getCategory() {
            return category;
        }

        public void setCategory(TextbookVolumeInfo.VolumeCategory category) {
            this.category = category;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Category as an id and a name; it is static, so it can be created without an enclosing
         * volume.
         */
        public static class VolumeCategory {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

    }
}
