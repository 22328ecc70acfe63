package app.upload

interface FileUploader {
    /**
     * filePath:要上传的文件路径
     *
     */
    abstract fun uploadFile(filePath: String, params: HashMap<String, Any>, callback: UploadCallback)

}
